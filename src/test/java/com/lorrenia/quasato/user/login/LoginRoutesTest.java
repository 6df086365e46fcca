package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J06: the sign-in page and the sign-in dialog open from their links through the app's router. */
@RunWith(RobolectricTestRunner.class)
public class LoginRoutesTest {

    @Test
    public void loginPageAndDialogOpenFromTheirLinks() {
        Activity page = AppHost.open("sm://login_page", a -> a instanceof LoginPageActivity);
        assertTrue("showing " + page, page instanceof LoginPageActivity);

        UrlRouter.INSTANCE.openUrl(page, "sm://login_dialog", null);
        Activity dialog = AppHost.follow(a -> a instanceof LoginDialogActivity, 10_000);
        assertTrue("showing " + dialog, dialog instanceof LoginDialogActivity);
    }
}
