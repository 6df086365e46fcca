package com.lorrenia.quasato.connect.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** sm://findfriend lists the people the server recommends; following one of them reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {

    @Test
    public void recommendedUserCanBeFollowed() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        // System.nanoTime in the address makes each run register an account that does not exist
        // yet.
        AppHost.registerEmail("friend" + System.nanoTime() + "@example.com", "secret1");
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://findfriend", null);
        Activity shown = AppHost.follow(a -> a instanceof FindFriendActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof FindFriendActivity);
        AppHost.follow(null, 5_000);
        // The list must come from the server's recommend route, not from anything cached.
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /friends/recommend"));

        RecyclerView list = shown.findViewById(R.id.rv_find_friend);
        View follow = null;
        // Scrolls one row at a time, idling 100 ms so each row is bound, until a follow button is
        // laid out or every row has been tried.
        for (int i = 0; follow == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.idle(100);
            // findViewById on the list searches only its laid-out children, which is why each row
            // is scrolled to first.
            follow = list.findViewById(R.id.btn_follower_follow);
        }
        assertTrue("no recommended user among " + list.getAdapter().getItemCount() + " rows", follow != null);
        follow.performClick();
        AppHost.follow(null, 4_000);

        assertTrue(AppHost.server().log.toString(),
                AppHost.server().log.stream().anyMatch(l -> l.startsWith("POST /users/" + me + "/followees/")));
    }

    /** See all on the own profile's people-to-follow card opens the same list. */
    @Test
    public void profileCardSeeAllOpensFindFriends() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 4_000);
        main.findViewById(R.id.txt_trend_recommend_action).performClick();
        Activity shown = AppHost.follow(a -> a instanceof FindFriendActivity, 5_000);
        assertTrue("showing " + shown, shown instanceof FindFriendActivity);
    }

    /** Invite friends, then Copy link in the share panel, copies a web link to the app. */
    @Test
    public void inviteShareCopiesALink() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://findfriend", null);
        Activity shown = AppHost.follow(a -> a instanceof FindFriendActivity, 10_000);
        AppHost.follow(null, 4_000);

        // The Invite friends text is found by its string, and the loop climbs to the nearest
        // ancestor with a click listener to tap.
        View invite = AppHost.findText(shown.getWindow().getDecorView(), shown.getString(R.string.invite_friends));
        while (!invite.hasOnClickListeners()) invite = (View) invite.getParent();
        invite.performClick();
        AppHost.follow(null, 2_000);
        View copy = AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown.getString(R.string.copy_link));
        ((View) copy.getParent().getParent()).findViewById(R.id.item_share_layout).performClick();
        AppHost.follow(null, 2_000);

        ClipboardManager clipboard = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
        // getText returns a CharSequence, and String.valueOf turns it into text; the copied link
        // must start with http.
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.startsWith("http"));
    }
}
