package com.lorrenia.chatlib.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorrenia.chatlib.R;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;

/** J51: in a private chat opened from the main screen, typed text reaches the server; empty text is not sent. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Test
    public void textReachesServerAndEmptyTextIsNotSent() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        ChatActivity.Companion.launch(main, UserIdEncoder.INSTANCE.encodeUserId("10002"), Conversation.ConversationType.PRIVATE, 1, "", "");
        Activity chat = AppHost.follow(a -> a instanceof ChatActivity, 10_000);
        assertTrue("showing " + chat, chat instanceof ChatActivity);

        chat.findViewById(R.id.send_button).performClick();
        AppHost.follow(null, 4_000);
        assertFalse(AppHost.server().log.contains("POST /rong/send"));

        ((EditText) chat.findViewById(R.id.message_edit)).setText("hello there");
        chat.findViewById(R.id.send_button).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("POST /rong/send"), 8_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /rong/send"));
    }
}
