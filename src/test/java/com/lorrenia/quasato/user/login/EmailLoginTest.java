/*
 * Drives the e-mail sign-in screen twice through AppHost for one freshly registered address: first
 * with a wrong password, then with the right one. The checks read the server's request log, the
 * warning under the password field and the current user id in UserManager. signIn opens a new
 * screen on each call, fills both fields, taps confirm and waits for an activity to finish. It
 * returns that screen so the caller can read what it shows.
 */
package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * On the e-mail sign-in screen (sm://login/email) a wrong password is refused with the server's message
 * under the password field; the right one signs the registered account in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    private static Activity signIn(String email, String password) {
        // The assert right after this guards the casts below, and its message names whatever
        // activity actually came up.
        Activity screen = AppHost.open("sm://login/email", a -> a instanceof EmailLoginActivity);
        assertTrue("showing " + screen, screen instanceof EmailLoginActivity);
        ((InputEditText) screen.findViewById(R.id.et_email_input)).setText(email);
        ((InputEditText) screen.findViewById(R.id.et_email_password)).setText(password);
        screen.findViewById(R.id.btw_email_confirm).performClick();
        // The wait is capped at 6000 ms. After a refused password the screen is expected to stay
        // open, and this cap keeps that case from hanging the test.
        AppHost.follow(a -> a.isFinishing(), 6_000);
        return screen;
    }

    @Test
    public void emailSignInChecksThePassword() {
        // The nanoTime suffix gives each run an address not registered before, so registerEmail
        // creates a new account.
        String email = "ann" + System.nanoTime() + "@example.com";
        String id = AppHost.registerEmail(email, "secret1");
        // This is the log length before the wrong-password attempt. The subList below then looks
        // only at requests sent after this point.
        int from = AppHost.server().log.size();

        Activity screen = signIn(email, "wrong12");
        List<String> sent = new ArrayList<>(AppHost.server().log);
        assertTrue(sent.subList(from, sent.size()).contains("POST /sm/login"));
        assertEquals("Username or password is not correct",
                ((InputEditText) screen.findViewById(R.id.et_email_password)).getWarning().toString());
        // A refused sign-in must not switch the current user to the registered account.
        assertNotEquals(id, UserManager.INSTANCE.getCurrentUserId());

        // This second call opens another sign-in screen, which must finish once the right password
        // is accepted.
        assertTrue(signIn(email, "secret1").isFinishing());
        assertEquals(id, UserManager.INSTANCE.getCurrentUserId());
    }
}
