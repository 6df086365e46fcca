/*
 * Covers blocking from both directions: the settings block list shows a blocked user and unblocks
 * them after a confirm dialog, and a chat's user-profile screen blocks its user. Both tests read
 * and change the stub server's block map through InteractRoutes.blocks(), keyed by the acting
 * user's id, and check the server log for the block request.
 */
package com.lorrenia.quasato.profile.blocklist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorrenia.chatlib.chat.ChatActivity;
import com.lorrenia.chatlib.profile.ChatUserProfileActivity;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;
import com.lorrenia.quasato.detail.BgmPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

import stubserver.InteractRoutes;

/** Settings, "Blocked users" lists whom the user blocked; unblocking one sends the unblock to the server. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    @Test
    public void blockListShowsAndUnblocks() {
        // Activities are matched by simple class name here rather than by type.
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        // Seeds the block at the stub directly: the map entry for the signed-in user gets a
        // concurrent set, created on first use, holding user 9002.
        InteractRoutes.blocks().computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add("9002");
        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a.getClass().getSimpleName().equals("SettingsActivity"), 10_000);
        settings.findViewById(R.id.rl_settings_chatblocklist).performClick();
        Activity list = AppHost.follow(a -> a instanceof BlockUserListActivity, 5000);
        // The list is loaded after the activity opens; the wait holds until the blocked user's
        // name, Tomas, is on screen.
        AppHost.follow(a -> BgmPageTest.shows(a.getWindow().getDecorView(), "Tomas"), 8000);
        assertTrue("showing " + list, list instanceof BlockUserListActivity);
        assertTrue(BgmPageTest.shows(list.getWindow().getDecorView(), "Tomas"));

        View unblock = list.findViewById(R.id.tv_unblock);
        // The unblock control only opens a confirm dialog; the positive button below is what sends
        // the request.
        unblock.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the stub has removed 9002 from this user's block set.
        AppHost.follow(a -> !InteractRoutes.blocks().get(me).contains("9002"), 8000);

        // The unblock goes out as a POST to the blocked user's block path.
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/9002/block"));
        assertFalse(InteractRoutes.blocks().get(me).contains("9002"));
    }

    /** From a chat with a user, the chat settings' block, confirmed, blocks them at the server (not an unfollow). */
    @Test
    public void blockFromChatProfile() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String other = AppHost.registerEmail("b" + System.nanoTime() + "@x.com", "secret1");
        String me = AppHost.signIn();
        // The chat link carries the other user's id encoded by UserIdEncoder, with chatType=1.
        UrlRouter.INSTANCE.openUrl(main, "sm://chat/?chatType=1&targetId=" + UserIdEncoder.INSTANCE.encodeUserId(other), null);
        Activity chat = AppHost.follow(a -> a instanceof ChatActivity, 10_000);
        chat.findViewById(R.id.iv_info).performClick();
        Activity profile = AppHost.follow(a -> a instanceof ChatUserProfileActivity, 8000);
        profile.findViewById(R.id.tv_report).performClick(); // the screen opens its block dialog from this row
        // The block button sits in the dialog the report row opened, taken as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_block).performClick();
        // The acting user is new and has no block entry, so the key appearing at all marks that
        // the block arrived.
        AppHost.follow(a -> InteractRoutes.blocks().containsKey(me), 8000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/" + other + "/block"));
        assertTrue(InteractRoutes.blocks().get(me).contains(other));
    }
}
