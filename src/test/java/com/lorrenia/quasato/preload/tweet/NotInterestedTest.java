/*
 * Seeds a video post, waits for its card in the home feed, taps the card's delete control and then
 * checks three things: the card leaves the feed, a POST to /sm/dislike reaches the server, and the
 * stub's dislike set holds the post's id.
 */
package com.lorrenia.quasato.preload.tweet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.trend.main.HomeFeedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/** "not interested" on a home feed card sends the dislike to the server and takes the card away. */
@RunWith(RobolectricTestRunner.class)
public class NotInterestedTest {

    @Test
    public void notInterestedRemovesCardAndPostsDislike() {
        // The post's sm_id is what HomeFeedTest.card uses to find the card for this post.
        String id = String.valueOf(BrowseRoutes.addPost(BrowseRoutes.user("9003", "Ines"), "video", "Late night jam", null)
                .get("sm_id"));
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(a -> HomeFeedTest.card(main.getWindow().getDecorView(), id) != null, 15_000);
        View card = HomeFeedTest.card(main.getWindow().getDecorView(), id);
        assertNotNull(card);

        card.findViewById(R.id.img_delete).performClick();
        // The card is looked up again on each poll, since removal shows as the lookup returning
        // null.
        AppHost.follow(a -> HomeFeedTest.card(main.getWindow().getDecorView(), id) == null, 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /sm/dislike"));
        // The stub records dislikes as "sm:" followed by the post id, e.g. "sm:" + id.
        assertTrue(BrowseRoutes.dislikes().contains("sm:" + id));
        assertNull(HomeFeedTest.card(main.getWindow().getDecorView(), id));
    }
}
