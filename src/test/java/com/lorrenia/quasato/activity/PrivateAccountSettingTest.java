/*
 * Launches the app, lets the start-up calls end, signs in and opens Settings from the Me tab's
 * settings button. It turns the private switch on, then looks in the server log for the setting
 * request followed by a profile fetch. Finally it reopens the page from the same Settings screen
 * and reads the switch.
 */
package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the Me tab, Settings > Private account, the switch turned on: the change reaches the server, the Me tab
 * reloads the profile, and the switch shows on when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateAccountSettingTest {

    @Test
    public void privateSwitchIsSentAndKept() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000); // the guest session's start-up calls end before the sign-in
        String me = AppHost.signIn();
        // This text is used only in the failure message below: the signed-in id, the current user
        // id and the Me tab fragment as they stood before the tab was clicked.
        String atTab = "me=" + me + " current=" + com.lorrenia.quasato.user.UserManager.INSTANCE.getCurrentUserId()
                + " meTab=" + ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("main_tab_4");
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 4_000);
        main.findViewById(R.id.imb_settings).performClick();
        Activity settings = AppHost.follow(a -> a instanceof SettingsActivity, 10_000);
        assertTrue("showing " + settings, settings instanceof SettingsActivity);
        settings.findViewById(R.id.rl_settings_private_account).performClick();
        Activity sub = AppHost.follow(a -> a instanceof SubSettingActivity, 10_000);

        CheckBox box = sub.findViewById(R.id.cb_settings_private_account);
        assertTrue("already private", !box.isChecked());
        box.performClick();
        AppHost.follow(null, 4_000);
        List<String> log = AppHost.server().log;
        // lastIndexOf takes the most recent setting request, and this user's profile fetch must
        // come at or after it, so a fetch from before the click does not count; -1 fails the
        // check.
        int sent = log.lastIndexOf("POST /users/public");
        assertTrue(atTab + " " + log.subList(Math.max(0, log.size() - 40), log.size()), sent >= 0 && log.subList(sent, log.size()).contains("GET /users/profile/" + me));

        sub.finish();
        settings.findViewById(R.id.rl_settings_private_account).performClick();
        Activity again = AppHost.follow(a -> a instanceof SubSettingActivity && a != sub, 10_000);
        assertTrue("showing " + again, again != sub);
        assertTrue("not kept", ((CheckBox) again.findViewById(R.id.cb_settings_private_account)).isChecked());
    }
}
