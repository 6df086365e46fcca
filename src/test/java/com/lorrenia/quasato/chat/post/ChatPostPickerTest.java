package com.lorrenia.quasato.chat.post;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.chat.ChatActivity;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;
import stubserver.BrowseRoutes;

/** In a chat, the post button opens the picker of the user's own posts, loaded from the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatPostPickerTest {

    @Test
    public void postButtonOpensPickerOfUsersPosts() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        for (int i = 1; i <= 8; i++) {
            BrowseRoutes.addPost(BrowseRoutes.user(me, "Me"), "text", "My post " + i, null);
        }
        ChatActivity.Companion.launch(main, UserIdEncoder.INSTANCE.encodeUserId("10002"),
                Conversation.ConversationType.PRIVATE, 1, "", "");
        Activity chat = AppHost.follow(a -> a instanceof ChatActivity, 10_000);

        chat.findViewById(R.id.post_button).performClick();
        Activity shown = AppHost.follow(a -> a instanceof SendPostActivity, 8_000);
        AppHost.follow(a -> AppHost.texts(a.getWindow().getDecorView()).contains("|My post 8"), 8_000);
        RecyclerView list = shown.findViewById(com.lorrenia.quasato.R.id.rv_list);
        // swipes to the end until the next page shows: its loading row shows once the list's end is in view
        AppHost.follow(a -> {
            list.scrollBy(0, 10_000);
            return AppHost.texts(a.getWindow().getDecorView()).contains("|My post 1");
        }, 15_000);

        assertTrue("showing " + shown, shown instanceof SendPostActivity);
        assertTrue(AppHost.texts(shown.getWindow().getDecorView()),
                AppHost.texts(shown.getWindow().getDecorView()).contains("|My post 1"));
    }
}
