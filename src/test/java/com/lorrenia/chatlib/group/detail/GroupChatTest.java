/*
 * Exercises group chats through the app under Robolectric. Accounts are made with AppHost, follows
 * go through the app's own follow call, and each check waits on a view or the server log before
 * asserting. The first test builds a group of A with two mutual followers, renames it, removes a
 * member, invites a third and checks the inbox request dot. The second keeps a chat open on one
 * group while another group's info is fetched, and checks that the message still reaches the open
 * group.
 */
package com.lorrenia.chatlib.group.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.chatlib.bean.request.CreateGroupRequest;
import com.lorrenia.chatlib.cache.ChatInfoCache;
import com.lorrenia.chatlib.network.ChatHttpClient;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups: A makes one with C and D (who follow A and whom A follows, all through the app), renames it, removes
 * one, adds E; its screen shows each. A's inbox then opens with the invites as requests.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Like the private chat helper, but matches the next screen by the start of its simple class
     * name and skips the tapped one.
     */
    static Activity tap(Activity a, int id, String next) {
        a.findViewById(id).performClick();
        return AppHost.follow(x -> x != a && x.getClass().getSimpleName().startsWith(next), 9000);
    }

    /**
     * Waits until the list shows exactly n rows before clicking, so the row index refers to a full
     * list.
     */
    static void click(Activity a, int row, int n) {
        RecyclerView r = a.findViewById(R.id.contentcontainer_content);
        AppHost.follow(x -> r.getChildCount() == n, 8000);
        r.getChildAt(row).performClick();
    }

    static void shows(Activity a, int id, String want) {
        TextView v = a.findViewById(id);
        // Waits until the text equals want, then asserts, so a timeout fails with both values
        // shown.
        AppHost.follow(x -> want.contentEquals(v.getText()), 8000);
        assertEquals(want, v.getText().toString());
    }

    /** The signed-in user follows id through the app's follow call. */
    static void follow(String id) {
        List<Object> done = new ArrayList<>();
        // Both results, item or error, go into done, so the wait ends on either outcome; which
        // outcome it was is not checked.
        UserManager.INSTANCE.follow("GroupChatTest", id).subscribe(done::add, done::add);
        AppHost.follow(x -> !done.isEmpty(), 5000);
    }

    /** A new account, signed in in the app, that follows a. */
    static String fan(String a) {
        // Registers an account, signs it in and makes it follow a. The app stays signed in as the
        // new account, so callers log back in as needed.
        String email = "u" + System.nanoTime() + "@x.com";
        String u = AppHost.registerEmail(email, "secret1");
        AppHost.logIn(email, "secret1");
        follow(a);
        return u;
    }

    @Test
    public void groupNameAndMembersChange() {
        Activity main = AppHost.launch(x -> x.getClass().getSimpleName().startsWith("Main"));
        String ea = "a" + System.nanoTime() + "@x.com";
        String a = AppHost.registerEmail(ea, "secret1");
        // c is the account signIn uses. It follows A next, and fan adds D and E as further
        // followers.
        String c = AppHost.signIn();
        follow(a);
        String d = fan(a);
        String e = fan(a);
        // Back as A, who then follows C and D, so both show as mutual followers while E does not
        // yet.
        AppHost.logIn(ea, "secret1");
        follow(c);
        follow(d); // C and D are A's mutual followers; E becomes one later
        UrlRouter.INSTANCE.openUrl(main, "sm://chat/create/conversation", null);
        Activity create = AppHost.follow(x -> x.getClass().getSimpleName().startsWith("Create"), 9000);
        // The create list is expected to hold exactly two rows, C and D, and both are picked.
        click(create, 0, 2);
        click(create, 1, 2);
        Activity chat = tap(create, R.id.btn_create, "ChatActivity");
        Activity detail = tap(chat, R.id.iv_info, "ChatGroupDetail");
        // Three members: A, C and D.
        shows(detail, R.id.tv_members, "3/500");

        Activity edit = tap(detail, R.id.tv_group_name, "ChatEditText");
        ((EditText) edit.findViewById(R.id.input_text)).setText("Singers");
        edit.findViewById(R.id.tv_save).performClick();
        AppHost.follow(x -> edit.isFinishing(), 8000);
        // The edit screen's result is handed to the detail screen through its shadow, as RESULT_OK
        // (-1) with the intent the edit screen set.
        shadowOf(detail).receiveResult(edit.getIntent(), -1, shadowOf(edit).getResultIntent());
        shows(detail, R.id.tv_group_name, "Singers");
        assertTrue(AppHost.server().log.toString().contains("PUT /chat/groups/"));

        Activity remove = tap(detail, R.id.tv_remove, "ChatRemove");
        click(remove, 1, 2);
        remove.findViewById(R.id.tv_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // Removing one of C and D leaves two members.
        shows(detail, R.id.tv_members, "2/500");

        Activity invite = tap(detail, R.id.tv_invite, "Create");
        EditText s = invite.findViewById(R.id.edit_search);
        // A now follows E, which makes E a mutual follower, so the search for E is expected to
        // yield one row.
        follow(e);
        s.setText(e);
        s.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        click(invite, 0, 1);
        // Confirming opens a new detail screen, which is closed at once. A fresh detail screen
        // opened from the chat must then show A, E and the remaining member, three in all.
        tap(invite, R.id.btn_create, "ChatGroupDetail").onBackPressed();
        shows(tap(chat, R.id.iv_info, "ChatGroupDetail"), R.id.tv_members, "3/500");

        // A's inbox lists the group's invites as new requests; opened again, as seen ones.
        main.findViewById(R.id.main_tab_message).performClick();
        AppHost.follow(x -> main.findViewById(R.id.message_chat) != null, 5000);
        Activity inbox = tap(main, R.id.message_chat, "Inbox");
        // The dot is waited for as a view, then expected to show on the first visit and to be
        // hidden after reopening.
        AppHost.follow(x -> inbox.findViewById(R.id.conversation_msg_dot) != null, 8000);
        assertTrue(inbox.findViewById(R.id.conversation_msg_dot).isShown());
        inbox.onBackPressed();
        Activity again = tap(main, R.id.message_chat, "Inbox");
        AppHost.follow(x -> again.findViewById(R.id.conversation_msg_dot) != null, 8000);
        assertFalse(again.findViewById(R.id.conversation_msg_dot).isShown());
    }

    /** Another group's info, fetched while a group's chat is open, leaves the chat on its own group: its text reaches D there. */
    @Test
    public void otherGroupsInfoLeavesTheChatOnItsGroup() {
        Activity main = AppHost.launch(x -> x.getClass().getSimpleName().startsWith("Main"));
        String ea = "a" + System.nanoTime() + "@x.com";
        String a = AppHost.registerEmail(ea, "secret1");
        String c = fan(a);
        String ed = "d" + System.nanoTime() + "@x.com";
        String d = AppHost.registerEmail(ed, "secret1");
        AppHost.logIn(ed, "secret1");
        follow(a);
        AppHost.logIn(ea, "secret1");
        follow(c);
        follow(d);
        // Filled by the direct API call with the new group. Errors are dropped, and the wait below
        // ends once a group arrives.
        List<GroupDetailBean> other = new ArrayList<>(); // A and C, without D
        ChatHttpClient.INSTANCE.getAPI().createGroup(new CreateGroupRequest("Others", Collections.singletonList(c), "", ""))
                .compose(CacheTransformers.ioMainTransformer()).subscribe(other::add, e -> { });
        AppHost.follow(x -> !other.isEmpty(), 5000);
        UrlRouter.INSTANCE.openUrl(main, "sm://chat/create/conversation", null);
        Activity create = AppHost.follow(x -> x.getClass().getSimpleName().startsWith("Create"), 9000);
        click(create, 0, 2);
        click(create, 1, 2);
        Activity chat = tap(create, R.id.btn_create, "ChatActivity");
        List<Object> fetched = new ArrayList<>();
        // The other group's info is fetched while this chat is open, and its item or error ends
        // the wait.
        ChatInfoCache.Companion.getInstance().fetchGroup(other.get(0).getGroupId()).subscribe(fetched::add, fetched::add);
        AppHost.follow(x -> !fetched.isEmpty(), 5000); // the app has the other group's info, and has posted it
        AppHost.server().log.clear();
        ((EditText) chat.findViewById(R.id.message_edit)).setText("hello singers");
        chat.findViewById(R.id.send_button).performClick();
        AppHost.follow(x -> AppHost.server().log.contains("POST /rong/send"), 8000);
        // The toolbar must not have switched to the other group's name.
        assertNotEquals("Others", String.valueOf(((Toolbar) chat.findViewById(R.id.toolbar)).getTitle()));

        // D belongs only to the open group, so the text showing in D's inbox shows that it went
        // there.
        AppHost.logIn(ed, "secret1"); // D is in this group, not in the other
        main.findViewById(R.id.main_tab_message).performClick();
        AppHost.follow(x -> main.findViewById(R.id.message_chat) != null, 5000);
        Activity inbox = tap(main, R.id.message_chat, "Inbox");
        // Searches all text under the inbox's window rather than one row's field.
        AppHost.follow(x -> AppHost.texts(inbox.getWindow().getDecorView()).contains("hello singers"), 9000);
        assertTrue(AppHost.texts(inbox.getWindow().getDecorView()).contains("hello singers"));
    }
}
