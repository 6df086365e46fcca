/*
 * Signs in, opens the last seeded text post's page by its link, and taps the like button. It then
 * checks that the server logged the like and that the post's is_liked in the server's seeded data
 * flipped.
 */
package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;

/** A signed-in user taps the heart on a post's page; the like reaches the server and the post is liked there. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    @Test
    public void heartLikesPost() {
        Map<String, Object> post = null;
        // Keeps the last post whose sm_type is text; if there is none, post stays null and the
        // next line throws.
        for (Map<String, Object> p : BrowseRoutes.posts()) {
            if ("text".equals(p.get("sm_type"))) post = p;
        }
        Object before = post.get("is_liked");
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://playrecording?sm_id=" + post.get("sm_id"), null);
        Activity shown = AppHost.follow(a -> a instanceof ContentActivity, 10_000);
        AppHost.follow(null, 5_000);

        shown.findViewById(R.id.lyt_like).performClick();
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /sm/like"));
        // Null or false before counts as not liked, so the post must now hold true; true before
        // must become false.
        assertEquals(!Boolean.TRUE.equals(before), post.get("is_liked"));
    }
}
