package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reset password: on the e-mail sign-in screen, "forgot password" for an unknown e-mail offers sign-up;
 * for a registered one the server is asked for a reset and the new-password screen opens for that e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void forgotPasswordAsksTheServerForAReset() {
        String email = "lost" + System.nanoTime() + "@example.com";
        Activity screen = AppHost.open("sm://login/email", a -> a instanceof EmailLoginActivity);
        InputEditText input = screen.findViewById(R.id.et_email_input);

        input.setText("nobody" + System.nanoTime() + "@example.com");
        screen.findViewById(R.id.tv_email_forget_password).performClick();
        AppHost.follow(null, 3_000);
        String signUp = screen.getString(R.string.Sign_Up);
        assertEquals(screen.getString(R.string.user_email_need_register, signUp), input.getWarning().toString());

        AppHost.registerEmail(email, "secret1");
        input.setText(email);
        screen.findViewById(R.id.tv_email_forget_password).performClick();
        Activity next = AppHost.follow(a -> a instanceof ForgetPasswordActivity, 6_000);

        assertTrue(AppHost.server().log.contains("POST /password/lost"));
        assertTrue("showing " + next, next instanceof ForgetPasswordActivity);
        assertEquals(email, next.getIntent().getStringExtra("user_email"));
    }
}
