package com.lorrenia.quasato.purchase.activity.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.view.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.GiftRoutes;

/**
 * The recharge link shows a signed-in user's balance (the diamonds held) and the diamond packs from the pay
 * server with their Play Store prices; buying a pack opens the Play Store's purchase, which ends unpaid (the user
 * cancelled): the app says the purchase did not go through, and nothing is checked or credited.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondsPageTest {

    @Test
    public void rechargeLinkShowsPacksAndCreditsNothingUnpaid() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        GiftRoutes.setDiamonds(me, 120);
        AppHost.server().log.clear();

        Activity page = AppHost.open("sm://recharge", a -> a instanceof GooglePruchaseAct);
        assertTrue("showing " + page, page instanceof GooglePruchaseAct);
        View root = page.getWindow().getDecorView();
        TextView held = page.findViewById(R.id.google_balance);
        AppHost.follow(a -> AppHost.findText(root, "$0.99") != null && "120".contentEquals(held.getText()), 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /pay/products"));
        View pack = AppHost.findText(root, "$0.99");
        assertNotNull(pack);
        while (!(pack.getParent() instanceof RecyclerView)) pack = (View) pack.getParent();
        assertEquals("120", held.getText().toString());
        pack.performClick();
        AppHost.follow(null, 3000);

        assertNotNull(AppHost.server().log.toString(), ShadowToast.getLatestToast());
        assertNotNull(AppHost.findText(ShadowToast.getLatestToast().getView(),
                page.getString(R.string.purchase_recharge_fail) + page.getString(R.string.common_fail_suffix)));
        assertFalse(AppHost.server().log.contains("POST /pay/google/check"));
        assertEquals(120, GiftRoutes.diamonds(me));
        assertEquals("120", held.getText().toString());
    }

    /**
     * Three banners start the endless pager mid-way on the first banner (page 498), so it can be swiped back too;
     * shown again, a page change reports its banner once.
     */
    @Test
    public void bannersStartMidLoop() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        GooglePruchaseAct page = (GooglePruchaseAct) AppHost.open("sm://recharge", a -> a instanceof GooglePruchaseAct);

        page.showBanners(Arrays.asList(new BannerBean(), new BannerBean(), new BannerBean()));

        ViewPager pager = page.findViewById(R.id.googlePurchaseBanner).findViewById(R.id.pager);
        assertEquals(498, pager.getCurrentItem());

        // Shown again (a refresh): a page change still reports its banner once.
        page.showBanners(Arrays.asList(new BannerBean(), new BannerBean(), new BannerBean()));
        int[] selected = {0};
        ((BannerView) page.findViewById(R.id.googlePurchaseBanner)).setListener(new BannerView.BannerListener() {
            @Override public void onBannerClicked(BannerBean banner) { }
            @Override public void onBannerSelected(BannerBean banner) { selected[0]++; }
        });
        pager.setCurrentItem(499);
        assertEquals(1, selected[0]);
    }
}
