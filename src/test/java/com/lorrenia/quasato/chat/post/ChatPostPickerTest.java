package com.lorrenia.quasato.chat.post;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.chat.ChatActivity;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;

/** J52: in a chat, the post button opens the picker of the user's own posts, loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatPostPickerTest {

    @Test
    public void postButtonOpensPickerOfUsersPosts() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        ChatActivity.Companion.launch(main, UserIdEncoder.INSTANCE.encodeUserId("10002"),
                Conversation.ConversationType.PRIVATE, 1, "", "");
        Activity chat = AppHost.follow(a -> a instanceof ChatActivity, 10_000);

        chat.findViewById(R.id.post_button).performClick();
        Activity shown = AppHost.follow(a -> a instanceof SendPostActivity, 8_000);
        AppHost.follow(a -> AppHost.server().log.contains("GET /sm/user/feeds"), 8_000);

        assertTrue("showing " + shown, shown instanceof SendPostActivity);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/user/feeds"));
    }
}
