package com.lorrenia.quasato.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J56: the VIP link opens the VIP purchase page for the signed-in user; on a device without Google Play (this host)
 * the page says so before any purchase, nothing is reported to the server and the user stays without VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest {

    @Test
    public void vipLinkShowsPageAndBuysNothingWithoutGooglePlay() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        AppHost.server().log.clear();

        Activity page = AppHost.open("sm://vip/recharge", a -> a instanceof NewRechargeActivity);
        assertTrue("showing " + page, page instanceof NewRechargeActivity);
        AppHost.follow(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(AppHost.findText(dialog.getWindow().getDecorView(), page.getString(R.string.no_google_play)));
        assertFalse(AppHost.server().log.contains("POST /purchases"));
        assertFalse(UserManager.INSTANCE.getCurrentUser().isVip);
    }
}
