/*
 * Signs in, opens Settings and its General sub-screen, and checks that the lock-screen switch
 * isn't shown. It then asks the app's locker service to turn on and checks that it still reports
 * off.
 */
package com.lorrenia.quasato.locker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SubSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app runs as its "jalebee" build, which offers no lock-screen player: Settings > General hides the switch,
 * and a switch turned on still leaves the locker off.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void jalebeeBuildOffersNoLocker() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a instanceof SettingsActivity, 10_000);
        // This row of Settings opens SubSettingActivity, which holds the switch.
        settings.findViewById(R.id.rl_settings_default).performClick();
        Activity sub = AppHost.follow(a -> a instanceof SubSettingActivity, 10_000);
        assertTrue("showing " + sub, sub instanceof SubSettingActivity);
        // `isShown` is false if the switch or any of its ancestors isn't visible, so a hidden row
        // around it also passes.
        assertFalse("lock-screen switch offered", sub.findViewById(R.id.cb_settings_locker).isShown());

        // Taken from the application component rather than through the UI, so turning the locker
        // on can still be tried while the switch is hidden.
        LockScreenContract locker = QuasaToApplication.getApplicationComponent().provideLockerService();
        locker.setEnabled(true);
        assertFalse(locker.isEnabled());
    }
}
