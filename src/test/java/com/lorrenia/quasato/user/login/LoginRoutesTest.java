package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.guide.NuxInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in page and the sign-in dialog open from their links through the app's router. On the sign-in
 * page, backing out of the phone sign-in service, and the Facebook sign-in (Facebook's screen ends at once here),
 * leave the page as it was; the Google sign-in, backed out of (Google's screen is not here), ends on the page with
 * its connect-failed message; a phone number the service confirms signs a new account up (the server knows no
 * account for it yet) and onboarding follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRoutesTest {

    private static List<String> sent(int from) {
        List<String> all = new ArrayList<>(AppHost.server().log);
        return all.subList(from, all.size());
    }

    @Test
    public void loginPageAndDialogOpenFromTheirLinks() {
        Activity page = AppHost.open("sm://login_page", a -> a instanceof LoginPageActivity);
        assertTrue("showing " + page, page instanceof LoginPageActivity);

        UrlRouter.INSTANCE.openUrl(page, "sm://login_dialog", null);
        Activity dialog = AppHost.follow(a -> a instanceof LoginDialogActivity, 10_000);
        assertTrue("showing " + dialog, dialog instanceof LoginDialogActivity);
    }

    @Test
    public void phoneNumberSignsUp() {
        Activity page = AppHost.open("sm://login_page", a -> a instanceof LoginPageActivity);
        page.findViewById(R.id.rl_login_top).performClick();
        AppHost.accountKit(page, null);
        AppHost.idle(300);
        assertSame(page, AppHost.top());
        page.findViewById(R.id.layout_use_other).performClick();
        page.findViewById(R.id.img_login_middle).performClick();
        AppHost.follow(null, 10_000);
        AppHost.returnConnect(page);
        AppHost.idle(300);
        assertSame(page, AppHost.top());
        Toast before = ShadowToast.getLatestToast();
        page.findViewById(R.id.img_login_right).performClick();
        AppHost.follow(null, 10_000);
        AppHost.returnConnect(page);
        AppHost.idle(300);
        assertSame(page, AppHost.top());
        assertNotSame(before, ShadowToast.getLatestToast());
        assertNotNull(AppHost.findText(ShadowToast.getLatestToast().getView(), page.getString(R.string.user_warning_connect_third_party_fail)));

        String number = "+1 555 " + (1_000_000 + System.nanoTime() % 9_000_000);
        int from = AppHost.server().log.size();
        page.findViewById(R.id.rl_login_top).performClick();
        AppHost.accountKit(page, number);
        Activity nux = AppHost.follow(a -> a instanceof NuxInfoActivity, 10_000);
        assertTrue("showing " + nux, nux instanceof NuxInfoActivity);
        assertTrue(sent(from).toString(), sent(from).contains("POST /sm/register"));
        assertFalse(UserManager.INSTANCE.isAnonymous());
    }
}
