package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/**
 * Signed in, sm://artists shows the library's first three artists A-Z from the server; "All" lists every
 * artist the server holds, the fourth too; tapping one there opens that singer's page, which lists the singer's
 * songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SongLibraryTest {

    @Test
    public void artistsLinkListsArtistsAndASingersSongs() {
        // Each call adds a user, a song with its artist name and an audio recording of it, so the
        // server holds the artists Aabel Quill and Pim Varga, both of which are looked for later.
        BrowseRoutes.addRecording(BrowseRoutes.user("9151", "Ines"), BrowseRoutes.song("5151", "Paper Boats", "Aabel Quill"), "audio");
        BrowseRoutes.addRecording(BrowseRoutes.user("9152", "Olek"), BrowseRoutes.song("5152", "Salt Road", "Pim Varga"), "audio");
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://artists", null);
        Activity shown = AppHost.follow(a -> a instanceof SingArtistActivity, 20_000);
        assertTrue("showing " + shown, shown instanceof SingArtistActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.contains("GET /feeds/sing/library/artist"));
        // Aabel Quill is expected at the first rank, ahead of the other artists in A-Z order.
        assertEquals("Aabel Quill", ((TextView) shown.findViewById(R.id.tv_rank_1)).getText().toString());
        ((View) AppHost.findText(shown.getWindow().getDecorView(), "All").getParent()).performClick();
        Activity all = AppHost.follow(a -> a instanceof SortArtistActivity, 10_000);
        assertTrue("showing " + all, all instanceof SortArtistActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.contains("GET /artists"));
        RecyclerView list = all.findViewById(R.id.recycler_view);
        String rows = AppHost.texts(list);
        // Texts are read before and after the scroll to position 3, so rows not bound at first,
        // such as the fourth artist's, are read as well.
        list.scrollToPosition(3);
        AppHost.idle(100);
        rows += AppHost.texts(list);
        assertTrue(rows, rows.contains("|Aabel Quill") && rows.contains("|Luna") && rows.contains("|Oak & Ash")
                && rows.contains("|Pim Varga"));
        ((View) AppHost.findText(list, "Pim Varga").getParent()).performClick();
        Activity singer = AppHost.follow(a -> a instanceof SingerSongListActivity, 10_000);
        assertTrue("showing " + singer, singer instanceof SingerSongListActivity);
        AppHost.follow(null, 5_000);

        // The path holds the artist name lower-cased with its space turned into a hyphen: Pim
        // Varga becomes pim-varga.
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /artists/pim-varga/songs"));
        String seen = AppHost.texts(singer.getWindow().getDecorView());
        assertTrue(seen, seen.contains("Salt Road"));
    }
}
