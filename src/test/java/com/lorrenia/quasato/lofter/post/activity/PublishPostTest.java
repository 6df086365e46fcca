package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;

/** A photo from the album with a text, sent, is uploaded and published into the author's feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @Test
    public void imagePostIsPublishedToTheAuthorsFeed() throws Exception {
        String text = "sunset " + System.nanoTime();
        List<String> sent = PublishSteps.sendImagePost(text);

        assertTrue(sent.toString(), sent.contains("POST /sm/publish/image"));
        String feed = new String(new URL(AppHost.server().baseUrl() + "sm/user/feeds?user_id="
                + UserManager.INSTANCE.getCurrentUserId()).openStream().readAllBytes(), "UTF-8");
        assertTrue(feed, feed.contains(text) && feed.contains("\"sm_type\":\"image\""));
    }
}
