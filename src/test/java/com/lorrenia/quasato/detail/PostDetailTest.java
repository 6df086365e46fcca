package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;

/** J15: sm://playrecording?sm_id= of a text post asks the server for the post and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @Test
    public void postLinkOpensPostPage() {
        String id = null;
        for (Map<String, Object> post : BrowseRoutes.posts()) {
            if ("text".equals(post.get("sm_type"))) id = String.valueOf(post.get("sm_id"));
        }
        Activity shown = AppHost.open("sm://playrecording?sm_id=" + id, a -> a instanceof ContentActivity);
        AppHost.idle(1000);

        assertTrue("showing " + shown, shown instanceof ContentActivity);
        assertTrue(AppHost.server().log.contains("GET /sm/detail"));
        assertTrue(BgmPageTest.shows(shown.getWindow().getDecorView(), "Thanks for all the likes!")
                || BgmPageTest.shows(shown.getWindow().getDecorView(), "rehearsal")
                || BgmPageTest.shows(shown.getWindow().getDecorView(), "New mic"));
    }
}
