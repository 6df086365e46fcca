package com.lorrenia.quasato.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AccountRoutes;

/**
 * The first start, against the server stand-in, creates the guest account (POST /sm/anonymous) and the app
 * keeps it as the current, anonymous user, and registers the device for it (POST /users/{id}/device); signed in,
 * the app registers the device for the account, with the FCM token the install was given.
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
        String guest = UserManager.INSTANCE.getCurrentUserId();
        AppHost.follow(a -> !AccountRoutes.devices(guest).isEmpty(), 10_000);
        assertFalse(AppHost.server().log.toString(), AccountRoutes.devices(guest).isEmpty());
        AppHost.follow(null, 5_000); // its answer lands before the account changes (it stamps the current user's prefs)

        String id = AppHost.signIn();
        AppHost.follow(a -> !AccountRoutes.devices(id).isEmpty(), 10_000);
        List<Map<String, Object>> devices = AccountRoutes.devices(id);
        assertFalse(AppHost.server().log.toString(), devices.isEmpty());
        assertFalse(AppPreferences.INSTANCE.getGcmToken().isEmpty());
        assertEquals(AppPreferences.INSTANCE.getGcmToken(), devices.get(0).get("notification_token"));
        assertEquals("fcm", devices.get(0).get("push"));
    }
}
