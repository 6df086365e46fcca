package com.lorrenia.quasato.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J05: the first start, against the server stand-in, creates the guest account (POST /sm/anonymous) and the app
 * keeps it as the current, anonymous user.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestSessionTest {

    @Test
    public void firstStartCreatesGuestAccount() {
        UserPrefs.INSTANCE.setCurrentUserId(""); // as installed: no account yet (earlier tests may have left one)
        int from = AppHost.server().log.size();
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(a -> UserManager.INSTANCE.isLoggedIn(), 5_000);

        List<String> sent = new ArrayList<>(AppHost.server().log);
        sent = sent.subList(from, sent.size());
        assertTrue(sent.toString(), sent.contains("POST /sm/anonymous"));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertFalse(UserManager.INSTANCE.getCurrentUserId().isEmpty());
        assertTrue(UserManager.INSTANCE.isAnonymous());
    }
}
