/*
 * Signs in and seeds a post whose author id is the signed-in user's own, then opens its page and
 * the share panel from img_more. The Delete row, found by its text, is clicked, and the positive
 * button of the confirmation MaterialDialog sends the delete. Afterwards the server log must show
 * POST /sm/delete and the post must be gone from BrowseRoutes.posts().
 */
package com.lorrenia.quasato.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.ContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.BrowseRoutes;

/** The owner of a post deletes it from the share panel's "more" row; the delete reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class DeleteOwnPostTest {

    @Test
    public void ownerDeletesPost() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        // The author id is the one signIn returned, so the viewer owns the post.
        Map<String, Object> post = BrowseRoutes.addPost(BrowseRoutes.user(me, "Me"), "text", "Delete me", null);
        Activity page = AppHost.open("sm://playrecording?sm_id=" + post.get("sm_id"), a -> a instanceof ContentActivity);
        AppHost.follow(null, 4000);
        page.findViewById(R.id.img_more).performClick();
        AppHost.follow(null, 2000);

        DialogFragment panel = (DialogFragment) ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("detail");
        View delete = AppHost.findText(panel.getDialog().getWindow().getDecorView(), page.getString(R.string.delete));
        while (!delete.hasOnClickListeners()) delete = (View) delete.getParent();
        delete.performClick();
        AppHost.follow(null, 1000);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("POST /sm/delete"), 8000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /sm/delete"));
        assertFalse(BrowseRoutes.posts().contains(post));
    }
}
