package com.lorrenia.quasato.trend.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.trend.bean.TweetViewModel;
import com.lorrenia.quasato.trend.events.DraftWatermarkEvent;
import com.lorrenia.quasato.trend.tabs.TrendFollowingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * After the launch the home tab asks for its channels and its feed, and shows the server's newest post as a card;
 * the Following tab shows the posts of the users one follows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /** The newest image or video post the feed may show (the grid keeps only those). */
    public static String newestMediaPost() {
        for (Map<String, Object> post : BrowseRoutes.posts()) {
            String id = String.valueOf(post.get("sm_id"));
            if (("video".equals(post.get("sm_type")) || "image".equals(post.get("sm_type")))
                    && !BrowseRoutes.dislikes().contains("sm:" + id)
                    && !BrowseRoutes.dislikes().contains("user:" + post.get("user_id"))) return id;
        }
        return null;
    }

    /** The feed card that shows the post, if one is on screen. */
    public static View card(View v, String smId) {
        Object model = v.getTag(R.id.key_model);
        if (model instanceof TweetViewModel && smId.equals(((TweetViewModel) model).getTweetId()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = card(((ViewGroup) v).getChildAt(i), smId);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsServerPosts() {
        String id = newestMediaPost();
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(a -> card(main.getWindow().getDecorView(), id) != null, 15_000);

        String log = AppHost.server().log.toString();
        assertTrue(log, log.contains("GET /sm/channel/list"));
        assertTrue(log, log.contains("GET /sm/feeds/"));
        assertNotNull(card(main.getWindow().getDecorView(), id));

        // Following: once the user follows someone from their profile, that tab shows their post and not the others'.
        String other = AppHost.registerEmail("singer" + System.nanoTime() + "@example.com", "secret1");
        String theirs = String.valueOf(BrowseRoutes.addPost(BrowseRoutes.user(other, "Singer"), "video", "My first video",
                null).get("sm_id"));
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + other, null);
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        AppHost.follow(null, 5_000);
        profile.findViewById(R.id.btn_profile_action).performClick();
        AppHost.follow(null, 4_000);
        profile.finish();
        ((View) AppHost.findText(main.getWindow().getDecorView(), "Following").getParent()).performClick();
        Fragment[] following = new Fragment[1];
        AppHost.follow(a -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getChildFragmentManager().getFragments()) {
                if (f instanceof TrendFollowingFragment) following[0] = f;
            }
            return following[0] != null && card(following[0].getView(), theirs) != null;
        }, 15_000);
        assertNotNull(AppHost.server().log.toString(), card(following[0].getView(), theirs));
        assertNull(card(following[0].getView(), id));

        // Once the home screen is gone, its cards no longer take a watermark result that a later page would read.
        main.finish();
        AppHost.follow(a -> main.isDestroyed(), 5_000);
        EventBus.getDefault().postSticky(new DraftWatermarkEvent(true, 1L, null));
        AppHost.idle(500);
        assertEquals(1, EventBus.getDefault().observeSticky(DraftWatermarkEvent.class).test().valueCount());
    }
}
