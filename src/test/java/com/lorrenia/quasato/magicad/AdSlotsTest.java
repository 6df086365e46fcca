/*
 * Checks ad handling when no ad is available. Opening a topic link from the main screen must show
 * the topic's seeded post and leave the splash's launch-ad timer hidden. It must also log an
 * ad_result event carrying no_fill and put no ad card in the list. models and shows read the topic
 * page's adapter, and logged polls the stub server's events from an index the test takes before
 * opening the link.
 */
package com.lorrenia.quasato.magicad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.common.analytics.EventLogUploader;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailTrendFragment;
import com.lorrenia.quasato.trend.bean.TweetViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.*;
import stubserver.BaseRoutes;
import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/** No launch ad on the splash; a feed asks its ad slot (no_fill tracked), shows posts, no ad card. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    /**
     * Looks through the topic page's fragments for the trend list and returns its adapter's
     * models. The result is an empty list until that fragment is attached, so shows answers false
     * while polling.
     */
    private static List<Object> models(Activity a) {
        for (Object f : ((TopicDetailActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof TopicDetailTrendFragment)
                return ((TopicDetailTrendFragment) f).getLegoAdapter().getModels();
        return new ArrayList<>();
    }

    /** Whether the topic page's list holds the post. */
    public static boolean shows(Activity a, String post) {
        for (Object m : models(a)) if (m instanceof TweetViewModel && post.equals(((TweetViewModel) m).getTweetId())) return true;
        return false;
    }

    /** Whether an event the server received after the first {@code before} matches, flushing the app's log for up to 10 s. */
    public static boolean logged(int before, java.util.function.Predicate<Map<String, Object>> event) {
        // 100 rounds of 100 ms each. Rounds 0, 10, ..., 90 flush the uploader, so buffered events
        // reach the server about once a second, and each round rescans every event from before
        // onward.
        for (int i = 0; i < 100; i++) {
            if (i % 10 == 0) EventLogUploader.getInstance().flush();
            AppHost.idle(100);
            List<Map<String, Object>> ev = BaseRoutes.events();
            for (Map<String, Object> e : ev.subList(before, ev.size())) if (event.test(e)) return true;
        }
        return false;
    }

    @Test
    public void noAdLoadedFeedShowsPosts() {
        InteractRoutes.topic("6464", "AdFreeTunes", "");
        // The post id from the returned map's sm_id is turned into a String by concatenation, to
        // compare with getTweetId.
        String id = "" + BrowseRoutes.addPost(BrowseRoutes.user("9164", "Ada"), "text", "#AdFreeTunes", null).get("sm_id");
        // Events already on the server before the link is opened; logged only looks past this
        // index.
        int before = BaseRoutes.events().size();

        UrlRouter.INSTANCE.openUrl(AppHost.launch(a -> a instanceof MainActivity), "sm://topic?id=6464", null);
        // The splash is looked up among started activities; its launch-timing view being GONE
        // means no launch ad was shown.
        assertEquals(View.GONE, AppHost.started(SplashActivity.class).findViewById(R.id.ll_launch_timing).getVisibility());
        Activity shown = AppHost.follow(a -> a instanceof TopicDetailActivity && shows(a, id), 15_000);
        assertTrue(shows(shown, id));

        assertTrue(logged(before, e -> "ad_result".equals(e.get("type")) && "ad".equals(e.get("obj"))
                && ("" + e.get("params")).contains("no_fill")));
        // Every model in the final list is checked, not just the first.
        for (Object m : models(shown)) assertFalse(m instanceof AdCardAdapter.AdCardModel);
    }
}
