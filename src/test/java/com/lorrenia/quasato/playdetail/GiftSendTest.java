/*
 * Sends one gift from a recording's page and checks both sides of the charge: the stub server's
 * diamond count and the balance shown in the gift panel. The panel needs the gift list fetched
 * into LiveGiftCache, so the test waits for that before choosing gift 1 and tapping send.
 */
package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;
import stubserver.GiftRoutes;

/**
 * On a recording's page, a signed-in user with 50 diamonds opens the gift panel, sends a Rose (1 diamond) to the
 * singer; the server takes the diamond and the panel shows the lower balance.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {

    @Test
    public void sendingAGiftLowersTheBalance() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        // Sets the user's balance on the server before the page loads, so the panel starts from
        // 50.
        GiftRoutes.setDiamonds(me, 50);
        Map<String, Object> rec = BrowseRoutes.addRecording(BrowseRoutes.user("9102", "Bo"),
                BrowseRoutes.song("5102", "Red Sky", "Sol"), "audio");
        String id = String.valueOf(((Map<?, ?>) rec.get("recording")).get("id"));

        Activity page = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        assertTrue("showing " + page, page instanceof PlayDetailActivity);
        AppHost.follow(null, 4000);
        page.findViewById(R.id.lyt_gift).performClick();
        GiftSelectorView panel = page.findViewById(R.id.live_gift_pick_view);
        // Waits for the gift assets request and for gift 1 to be cached; the extra second lets the
        // panel finish showing.
        AppHost.follow(a -> AppHost.server().log.contains("GET /gift/assets") && LiveGiftCache.findGiftById(1) != null, 8000);
        AppHost.follow(null, 1000);
        assertTrue(panel.isShowing());
        assertNotNull(LiveGiftCache.findGiftById(1));

        // Selects gift 1 on the panel directly rather than tapping it in the grid.
        panel.showWithGift(LiveGiftCache.findGiftById(1));
        // Two half-second idles let the selection settle before send is tapped.
        AppHost.idle(500);
        AppHost.idle(500);
        panel.findViewById(R.id.btn_send_gift).performClick();
        // Polls until the server balance drops below 50; a one-diamond gift gives 50 - 1 = 49,
        // expected on the server and in the panel's rich_count text.
        AppHost.follow(a -> GiftRoutes.diamonds(me) < 50, 8000);

        assertEquals(AppHost.server().log.toString(), 49, GiftRoutes.diamonds(me));
        assertEquals("49", ((TextView) panel.findViewById(R.id.rich_count)).getText().toString());
    }
}
