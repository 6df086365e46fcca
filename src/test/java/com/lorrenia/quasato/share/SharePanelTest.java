/*
 * Covers two share entries. On a text post's page, img_more opens the panel under the fragment tag
 * "detail". On a picture page (imageId 7501), player_act_share opens a ShareDialogFragment tagged
 * with its simple class name. For the text post, the friends, WhatsApp and copy link labels are
 * checked, then copy link is clicked and the clipboard's first item is read back. The server log
 * must show the share-info request that the copied link comes from.
 */
package com.lorrenia.quasato.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.detail.ContentActivity;
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity;
import com.lorrenia.quasato.share.ui.ShareDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * The share button of a post's page opens the share panel with its targets (friends, WhatsApp, copy link);
 * "Copy link" copies the link the server gives for the post.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void shareButtonOpensPanelWithTargets() {
        // No user is signed in; the post belongs to user 9104.
        Map<String, Object> post = BrowseRoutes.addPost(BrowseRoutes.user("9104", "Kai"), "text", "Share me", null);
        Activity page = AppHost.open("sm://playrecording?sm_id=" + post.get("sm_id"), a -> a instanceof ContentActivity);
        AppHost.follow(null, 4000);

        page.findViewById(R.id.img_more).performClick();
        AppHost.follow(null, 2000);

        DialogFragment panel = (DialogFragment) ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("detail");
        assertNotNull(panel);
        View shown = panel.getDialog().getWindow().getDecorView();
        assertTrue(panel.getDialog().isShowing());
        assertTrue(BgmPageTest.shows(shown, page.getString(R.string.share_friends)));
        assertTrue(BgmPageTest.shows(shown, page.getString(R.string.whatsapp)));
        assertTrue(BgmPageTest.shows(shown, page.getString(R.string.copy_link)));

        View copy = AppHost.findText(shown, page.getString(R.string.copy_link));
        while (!copy.hasOnClickListeners()) copy = (View) copy.getParent();
        copy.performClick();
        AppHost.follow(null, 2000);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns a null text into "null", so the startsWith assertion below fails
        // with the copied value as its message instead of throwing.
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/share-info"));
        // The copied link uses "playRecording" and "smId", a different form from the link the page
        // was opened with. Only its start is checked, so further parameters may follow.
        assertTrue(copied, copied.startsWith("sm://playRecording?smId=" + post.get("sm_id")));
    }

    @Test
    public void pictureShareButtonOpensPanel() {
        Activity page = AppHost.open("sm://playerDetail?imageId=7501", a -> a instanceof PictureDetailActivity);
        // The condition reads page, captured above, rather than the activity the wait passes in.
        AppHost.follow(a -> page.findViewById(R.id.player_act_share).isShown(), 10_000);

        page.findViewById(R.id.player_act_share).performClick();
        AppHost.follow(a -> ((AppCompatActivity) page).getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.class.getSimpleName()) != null, 8000);

        DialogFragment panel = (DialogFragment) ((AppCompatActivity) page).getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        // The server log is the failure message, showing what was requested if the panel never
        // appeared.
        assertNotNull(AppHost.server().log.toString(), panel);
        assertTrue(panel.getDialog().isShowing());
    }
}
