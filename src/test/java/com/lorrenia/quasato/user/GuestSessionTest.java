package com.lorrenia.quasato.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J05: the first start, against the server stand-in, creates the guest account (POST /sm/anonymous) and the app
 * keeps it as the current, anonymous user.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestSessionTest {

    @Test
    public void firstStartCreatesGuestAccount() {
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(a -> UserManager.INSTANCE.isLoggedIn(), 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /sm/anonymous"));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertFalse(UserManager.INSTANCE.getCurrentUserId().isEmpty());
        assertTrue(UserManager.INSTANCE.isAnonymous());
    }
}
