/*
 * Checks a one-to-one text message through the app under Robolectric and holds helpers that the
 * image test reuses. The test registers B, signs in as A and confirms that an outgoing message
 * carries A as sender. It finds B through the inbox search and checks that pressing send with an
 * empty box posts nothing. It then sends a text, logs in as B and waits for A's inbox row to show
 * it.
 */
package com.lorrenia.chatlib.chat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.chatlib.bean.chat.TextMessageSender;
import com.lorrenia.chatlib.inbox.InboxActivity;
import com.lorrenia.chatlib.inbox.InboxConversationComponent.Model;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;

import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finds B from the inbox (Messages tab), sends a text (not an empty one); B's inbox shows it. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    /**
     * Reads the last-message text of the visible inbox row whose tag is an inbox model targeting
     * id. Rows that are not laid out are not searched, and with no match the result is null.
     */
    static String last(Activity a, String id) {
        RecyclerView r = a.findViewById(R.id.contentcontainer_content);
        for (int i = 0; i < r.getChildCount(); i++) {
            Object m = r.getChildAt(i).getTag();
            if (m instanceof Model && id.equals(((Model) m).getTargetId())) {
                return ((TextView) r.getChildAt(i).findViewById(R.id.conversation_last_msg)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Clicks the view and returns the activity AppHost.follow yields for a predicate that accepts
     * an instance of next other than a, so the screen just tapped never counts as the new one.
     */
    static Activity tap(Activity a, int id, Class<?> next) {
        a.findViewById(id).performClick();
        return AppHost.follow(x -> next.isInstance(x) && x != a, 9000);
    }

    @Test
    public void textSentToAUserArrivesInTheirInbox() {
        Activity main = AppHost.launch(x -> x.getClass().getSimpleName().equals("MainActivity"));
        String mb = "b" + System.nanoTime() + "@x.com";
        String b = AppHost.registerEmail(mb, "secret1");
        String a = UserIdEncoder.INSTANCE.encodeUserId(AppHost.signIn());
        // an outgoing message names its sender, the signed-in user, not the one it goes to
        assertEquals(a, new TextMessageSender(UserIdEncoder.INSTANCE.encodeUserId(b), Conversation.ConversationType.PRIVATE, "hi")
                .createMessage().getContent().getUserInfo().getUserId());
        main.findViewById(R.id.main_tab_message).performClick();
        AppHost.follow(x -> main.findViewById(R.id.message_chat) != null, 5000);
        Activity create = tap(tap(main, R.id.message_chat, InboxActivity.class), R.id.img_create, Activity.class);
        EditText search = create.findViewById(R.id.edit_search);
        search.setText(b);
        search.onEditorAction(3);
        RecyclerView found = create.findViewById(R.id.contentcontainer_content);
        AppHost.follow(x -> found.getChildCount() > 0, 8000);
        found.getChildAt(0).performClick();
        Activity chat = tap(create, R.id.btn_create, ChatActivity.class);
        // Cleared here so the empty-send check and the later wait see only calls made from this
        // chat screen.
        AppHost.server().log.clear();
        chat.findViewById(R.id.send_button).performClick();
        // No predicate is given here; afterwards the log must still hold no send call, since the
        // box is empty.
        AppHost.follow(null, 3_000);
        assertFalse(AppHost.server().log.contains("POST /rong/send"));
        ((EditText) chat.findViewById(R.id.message_edit)).setText("hello there");
        chat.findViewById(R.id.send_button).performClick();
        AppHost.follow(x -> AppHost.server().log.contains("POST /rong/send"), 8000);
        AppHost.logIn(mb, "secret1");
        Activity inboxB = tap(main, R.id.message_chat, InboxActivity.class);
        // a is A's encoded id, which is the target of the conversation row in B's inbox.
        AppHost.follow(x -> "hello there".equals(last(inboxB, a)), 9000);
        assertEquals("hello there", last(inboxB, a));
    }
}
