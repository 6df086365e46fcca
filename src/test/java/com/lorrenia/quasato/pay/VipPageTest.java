package com.lorrenia.quasato.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The VIP link opens the VIP purchase page for the signed-in user, which loads the VIP store and shows each
 * subscription with its Play Store price; buying one opens the Play Store's purchase, which ends unpaid (the user
 * cancelled): the page says the payment could not be confirmed, nothing is reported to the server and the user
 * stays without VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest {

    @Test
    public void vipLinkListsPricesAndBuysNothingUnpaid() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        AppHost.server().log.clear();

        Activity page = AppHost.open("sm://vip/recharge", a -> a instanceof NewRechargeActivity);
        assertTrue("showing " + page, page instanceof NewRechargeActivity);
        View root = page.getWindow().getDecorView();
        AppHost.follow(a -> AppHost.findText(root, "$39.99 a year: all VIP songs, no ads") != null, 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /store"));
        assertNotNull(AppHost.texts(root), AppHost.findText(root, "VIP 12 months"));
        View monthly = AppHost.findText(root, "$4.99 a month: all VIP songs, no ads");
        assertNotNull(AppHost.texts(root), monthly);
        while (!monthly.hasOnClickListeners()) monthly = (View) monthly.getParent();
        monthly.performClick();
        AppHost.follow(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(AppHost.texts(dialog.getWindow().getDecorView()),
                AppHost.findText(dialog.getWindow().getDecorView(), page.getString(R.string.txt_payment_success_try)));
        assertFalse(AppHost.server().log.contains("POST /purchases"));
        assertFalse(UserManager.INSTANCE.getCurrentUser().isVip);
    }
}
