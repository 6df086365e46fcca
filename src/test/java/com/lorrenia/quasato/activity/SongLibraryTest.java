package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/**
 * J23: signed in, sm://artists shows the library's artists A-Z from the server; tapping the first opens that
 * singer's page, which lists the singer's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SongLibraryTest {

    @Test
    public void artistsLinkListsArtistsAndASingersSongs() {
        BrowseRoutes.addRecording(BrowseRoutes.user("9151", "Ines"), BrowseRoutes.song("5151", "Paper Boats", "Aabel Quill"), "audio");
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://artists", null);
        Activity shown = AppHost.follow(a -> a instanceof SingArtistActivity, 20_000);
        assertTrue("showing " + shown, shown instanceof SingArtistActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.contains("GET /feeds/sing/library/artist"));
        assertEquals("Aabel Quill", ((TextView) shown.findViewById(R.id.tv_rank_1)).getText().toString());
        shown.findViewById(R.id.iv_rank_1).performClick();
        Activity singer = AppHost.follow(a -> a instanceof SingerSongListActivity, 10_000);
        assertTrue("showing " + singer, singer instanceof SingerSongListActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /artists/aabel-quill/songs"));
        String seen = AppHost.texts(singer.getWindow().getDecorView());
        assertTrue(seen, seen.contains("Paper Boats"));
    }
}
