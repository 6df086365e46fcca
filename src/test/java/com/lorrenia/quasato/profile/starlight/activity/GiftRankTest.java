/*
 * Runs one scenario in three phases that share a single app and stub server. First a second
 * account (the fan) gets a stage name and diamonds, and sends gift 2 on the singer's recording.
 * Then the singer logs back in and opens Top fans while the server is stopped, so the page shows
 * its no-data refresh view. Finally a new server starts on the old port and Retry is tapped. The
 * received-gifts request and the single ranking row are checked against that new server.
 */
package com.lorrenia.quasato.profile.starlight.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.BrowseRoutes;
import stubserver.GiftRoutes;
import stubserver.StubServer;

/**
 * A signed-in user sends a singer a gift on their recording's page; signed in, the singer opens her profile's
 * "Top fans" row on the Me tab, and her gift ranking, failed once and loaded again on Retry, lists the sender with the
 * gift's starlight.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRankTest {

    @Test
    public void topFansListTheGiftsSender() throws Exception {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        // The nanoTime suffix makes the address unique per run, so registration does not collide
        // with accounts made earlier in the same JVM.
        String email = "singer" + System.nanoTime() + "@example.com";
        // registerEmail returns the singer's id; signIn then switches the app to another user, the
        // fan, whose id is kept in me.
        String singer = AppHost.registerEmail(email, "secret1");
        String me = AppHost.signIn();
        // Sets the fan's stage name to "Fan", the text the ranking row must show later;
        // blockingFirst waits for the reply before going on.
        QuasaToApplication.getApplicationComponent().provideApiClient().updateProfile(me,
                RequestBody.create(MediaType.parse("application/json"), "{\"stage_name\":\"Fan\"}")).blockingFirst();
        // Starts the fan with 50 diamonds, so a balance below 50 later proves the gift was
        // charged.
        GiftRoutes.setDiamonds(me, 50);
        Map<String, Object> rec = BrowseRoutes.addRecording(BrowseRoutes.user(singer, "Sia"),
                BrowseRoutes.song("5221", "Low Tide", "Ren"), "audio");
        Activity page = AppHost.open("sm://playrecording?recordingId=" + ((Map<?, ?>) rec.get("recording")).get("id"),
                a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 4000);
        page.findViewById(R.id.lyt_gift).performClick();
        GiftSelectorView panel = page.findViewById(R.id.live_gift_pick_view);
        // Waits until the gift assets were requested and the gift cache can resolve gift 1,
        // meaning the catalog is loaded before a gift is picked.
        AppHost.follow(a -> AppHost.server().log.contains("GET /gift/assets") && LiveGiftCache.findGiftById(1) != null, 8000);
        AppHost.follow(null, 1000);
        // Selects gift 2 from the cache directly instead of tapping it in the panel.
        panel.showWithGift(LiveGiftCache.findGiftById(2));
        AppHost.idle(500);
        AppHost.idle(500);
        panel.findViewById(R.id.btn_send_gift).performClick();
        AppHost.follow(a -> GiftRoutes.diamonds(me) < 50, 8000);

        // Logs back in as the singer, since the Top fans row on the Me tab shows the signed-in
        // user's own ranking.
        AppHost.logIn(email, "secret1");
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 5_000);
        // The server is down when the page first loads, and back when Retry is tapped.
        StubServer down = AppHost.server();
        down.stop();
        // The server is already stopped here, so the ranking's first load fails; the wait below
        // ends only once the refresh view is visible.
        main.findViewById(R.id.rl_top_fans).performClick();
        Activity shown = AppHost.follow(a -> a instanceof ProfileGiftRankActivity
                && a.findViewById(R.id.ll_nodata_refresh) != null && a.findViewById(R.id.ll_nodata_refresh).isShown(), 10_000);
        assertTrue("showing " + shown, shown instanceof ProfileGiftRankActivity);
        // The new server listens on the port taken from the old base URL, so the app's configured
        // address reaches it without change. Its own log is the one checked afterwards.
        StubServer back = StubServer.start(URI.create(down.baseUrl()).getPort());
        shown.findViewById(R.id.ll_nodata_refresh).performClick();
        AppHost.follow(null, 5_000);

        assertTrue(back.log.toString(), back.log.contains("GET /gift/user/" + singer + "/receive"));
        RecyclerView list = shown.findViewById(R.id.contentcontainer_content);
        String rows = AppHost.texts(shown.findViewById(R.id.profile_gift_rank_container));
        // Requires exactly one row, the fan's name and 10 as whole texts, and no "Retry" left over
        // from the failed load.
        assertTrue(list.getAdapter().getItemCount() + rows, list.getAdapter().getItemCount() == 1
                && rows.contains("|Fan|") && rows.contains("|10|") && !rows.contains("Retry"));
    }
}
