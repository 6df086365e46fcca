/*
 * Signs in, opens Settings through the router, clicks log out and confirms the Material dialog. It
 * then checks the server log for the logout request carrying the user's id, the current user, and
 * whether Settings is finishing.
 */
package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "log out" in Settings, confirmed, tells the server and leaves the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void logOutFromSettingsEndsTheSession() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        String id = AppHost.signIn();
        // Confirms that the sign-in took effect, so the later inequality shows a change of user
        // and not a session that never began.
        assertEquals(id, UserManager.INSTANCE.getCurrentUserId());

        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a instanceof SettingsActivity, 10_000);
        assertTrue("showing " + settings, settings instanceof SettingsActivity);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_settings_logout).getVisibility());
        settings.findViewById(R.id.btn_settings_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /logout/" + id));
        // Passes for any value other than the signed-in id, null included, so it does not fix
        // which account, if any, follows.
        assertFalse(id.equals(UserManager.INSTANCE.getCurrentUserId()));
        assertTrue(settings.isFinishing());
    }
}
