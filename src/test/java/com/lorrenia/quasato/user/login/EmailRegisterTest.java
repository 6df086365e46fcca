/*
 * Signs up a new e-mail address from the sign-in page through AppHost.signUpByEmail and checks the
 * password step's length rule. It then registers, signs out and signs back in through the e-mail
 * sign-in screen. The user id read from UserManager right after registering is the value both
 * later checks compare against: it must change on logout and return after signing in with the same
 * address and password.
 */
package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An e-mail sign-up from the sign-in page (e-mail, "Sign up", the address confirmed by the sign-in service)
 * reaches the password step, which refuses a short password and registers with a valid one; the account signs in
 * again after signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    @Test
    public void registeredAccountSignsInAgainAfterSigningOut() throws Exception {
        Activity page = AppHost.open("sm://login_page", a -> a instanceof LoginPageActivity);
        String email = "reg" + System.nanoTime() + "@example.com";
        Activity screen = AppHost.signUpByEmail(page, email);
        // On the password step, the field with the et_email_input id is where the password goes.
        InputEditText password = screen.findViewById(R.id.et_email_input);
        QuasaToButton confirm = screen.findViewById(R.id.btw_email_confirm);

        // "abc" has three characters, below the minimum the warning names. So the warning must
        // show and confirm must report isClickAble false.
        password.setText("abc");
        assertEquals(screen.getString(R.string.Please_set_at_least_characters), password.getWarning().toString());
        assertFalse(confirm.isClickAble());
        password.setText("secret1");
        confirm.performClick();
        // The predicate watches this screen itself rather than any activity, so another activity
        // finishing does not end the wait.
        AppHost.follow(a -> screen.isFinishing(), 6_000);
        assertTrue(screen.isFinishing());
        String id = UserManager.INSTANCE.getCurrentUserId();
        assertFalse(UserManager.INSTANCE.isAnonymous());

        UserManager.INSTANCE.logout();
        // This gives work queued by logout 500 ms to run before the current user id is read.
        AppHost.idle(500);
        assertNotEquals(id, UserManager.INSTANCE.getCurrentUserId());
        // These steps repeat EmailLoginTest.signIn inline, using the address and password just
        // registered.
        Activity login = AppHost.open("sm://login/email", a -> a instanceof EmailLoginActivity);
        ((InputEditText) login.findViewById(R.id.et_email_input)).setText(email);
        ((InputEditText) login.findViewById(R.id.et_email_password)).setText("secret1");
        login.findViewById(R.id.btw_email_confirm).performClick();
        AppHost.follow(a -> login.isFinishing(), 6_000);
        assertEquals(id, UserManager.INSTANCE.getCurrentUserId());
    }
}
