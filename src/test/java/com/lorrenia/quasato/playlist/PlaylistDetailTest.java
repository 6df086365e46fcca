package com.lorrenia.quasato.playlist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: sm://playlist?playlistId= opens the playlist's page, which loads it from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailTest {

    @Test
    public void playlistLinkLoadsPlaylist() {
        Activity shown = AppHost.open("sm://playlist?playlistId=8001", a -> a instanceof PlayListDetailActivity);
        AppHost.follow(a -> AppHost.server().log.contains("GET /playlist/8001"), 8_000);

        assertTrue("showing " + shown, shown instanceof PlayListDetailActivity);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /playlist/8001"));
        assertTrue(com.lorrenia.quasato.detail.BgmPageTest.shows(shown.getWindow().getDecorView(),
                "Acoustic evenings"));
    }
}
