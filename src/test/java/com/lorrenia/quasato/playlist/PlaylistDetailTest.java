package com.lorrenia.quasato.playlist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.PlaylistActivity;
import com.lorrenia.quasato.activity.PlaylistSongsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorrenia.quasato.detail.BgmPageTest.shows;

/**
 * sm://genres lists the server's playlists with their tracks, and a tap opens the playlist's songs;
 * sm://playlist?playlistId= opens the playlist's page, which loads it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailTest {

    @Test
    public void playlistLinkLoadsPlaylist() {
        // The Genres page is for signed-in users.
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://genres", null);
        Activity genres = AppHost.follow(a -> a instanceof PlaylistActivity, 8_000);
        // The playlist activity appears before its data; this second wait holds until the track
        // count is on screen.
        AppHost.follow(a -> shows(a.getWindow().getDecorView(), "2 tracks"), 8_000);
        assertTrue("showing " + genres, shows(genres.getWindow().getDecorView(), "Acoustic evenings"));
        assertTrue(shows(genres.getWindow().getDecorView(), "2 tracks"));
        View cell = AppHost.findText(genres.getWindow().getDecorView(), "Acoustic evenings");
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        // Matching both the activity type and a song title makes the wait end only after the songs
        // have loaded.
        Activity songs = AppHost.follow(a -> a instanceof PlaylistSongsActivity && shows(a.getWindow().getDecorView(), "River Song"), 8_000);
        assertTrue("showing " + songs, songs instanceof PlaylistSongsActivity);
        assertTrue(shows(songs.getWindow().getDecorView(), "Morning Light"));

        UrlRouter.INSTANCE.openUrl(songs, "sm://playlist?playlistId=8001", null);
        Activity shown = AppHost.follow(a -> a instanceof PlayListDetailActivity, 8_000);
        // The detail page fetches its playlist itself; this wait ends once the GET for id 8001 is
        // in the stub server's log.
        AppHost.follow(a -> AppHost.server().log.contains("GET /playlist/8001"), 8_000);

        assertTrue("showing " + shown, shown instanceof PlayListDetailActivity);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /playlist/8001"));
        assertTrue(shows(shown.getWindow().getDecorView(), "Acoustic evenings"));
    }
}
