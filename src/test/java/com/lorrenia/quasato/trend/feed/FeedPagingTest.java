/*
 * Launches the main screen with the cache cleared and picks a target post from BrowseRoutes' data.
 * The target is the last post there that the home feed keeps: image or video, and neither the post
 * nor its author disliked. The test polls until the visible feed fragment under the "main_tab_0"
 * tab holds that post in its adapter. It then scrolls the list until the post's card is in the
 * window's view tree.
 */
package com.lorrenia.quasato.trend.feed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.trend.bean.TweetViewModel;
import com.lorrenia.quasato.trend.main.HomeFeedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.BrowseRoutes;

/** The home feed pages on: once the first page shows, the next page is fetched and its posts join the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    /**
     * Linear scan of the adapter's models, skipping anything not a TweetViewModel. It returns the
     * first index whose tweet id matches, or -1.
     */
    private static int position(TrendBaseFragment feed, String id) {
        List<Object> models = feed.getAdapter().getModels();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof TweetViewModel && id.equals(((TweetViewModel) models.get(i)).getTweetId())) return i;
        }
        return -1;
    }

    @Test
    public void nextPageJoinsTheFeed() {
        // as in a new process: no first page cached by an earlier feed (it would show, then be replaced)
        CacheManager.getInstance().clear();
        // Each qualifying post overwrites this, so it ends as the last one in BrowseRoutes.posts()
        // order.
        String oldest = null;
        for (Map<String, Object> post : BrowseRoutes.posts()) {
            if (("image".equals(post.get("sm_type")) || "video".equals(post.get("sm_type")))
                    && !BrowseRoutes.dislikes().contains("sm:" + post.get("sm_id"))
                    && !BrowseRoutes.dislikes().contains("user:" + post.get("user_id"))) oldest = String.valueOf(post.get("sm_id"));
        }
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        // A one-slot array lets the lambda record the fragment. id is a copy because oldest is
        // reassigned in the loop and so cannot be captured.
        TrendBaseFragment[] feed = new TrendBaseFragment[1];
        String id = oldest;
        // Each poll takes the child fragment whose user-visible hint is set (the last such wins)
        // and succeeds once its models contain the target, for up to 15000 ms.
        AppHost.follow(a -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof TrendBaseFragment && f.getUserVisibleHint()) feed[0] = (TrendBaseFragment) f;
            }
            return feed[0] != null && position(feed[0], id) >= 0;
        }, 15_000);
        assertNotNull(feed[0]);
        // On failure the message carries the server's request log.
        assertTrue(AppHost.server().log.toString(), position(feed[0], id) >= 0);

        // A RecyclerView holds views only for rows near the screen, so while the card is absent
        // but the model present, the list is scrolled to its index and polled again for up to 5000
        // ms.
        AppHost.follow(a -> {
            View card = HomeFeedTest.card(main.getWindow().getDecorView(), id);
            int at = position(feed[0], id);
            if (card == null && at >= 0) feed[0].getRecyclerView().scrollToPosition(at);
            return card != null;
        }, 5_000);
        assertNotNull(HomeFeedTest.card(main.getWindow().getDecorView(), id));
    }
}
