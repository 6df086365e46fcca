package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SongDetailCollabFragment;
import com.lorrenia.quasato.fragment.SongDetailDailyChartsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A song's detail page, opened by its link through the app's router against the server stand-in, shows the
 * song the server holds (title, artist), its daily chart with the song's solo recording (and no "no recordings" tip)
 * and, on the Collabs tab, the song's open collab.
 */
@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {

    @Test
    public void songDetailLinkShowsTheSongAndLoadsItsChart() {
        Activity shown = AppHost.open("sm://songdetail?songId=5002", a -> a instanceof SingSongDetailActivity);
        assertTrue("showing " + shown, shown instanceof SingSongDetailActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.contains("GET /songs/5002"));
        assertEquals("River Song", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Oak & Ash", ((TextView) shown.findViewById(R.id.tv_singer)).getText().toString());
        assertTrue(AppHost.server().log.toString(),
                AppHost.server().log.stream().anyMatch(l -> l.startsWith("GET /songs/5002/chart/daily")));
        String daily = texts(shown, SongDetailDailyChartsFragment.class);
        assertTrue(daily, daily.contains("|Tomas") && !daily.contains("No recordings yet"));

        ((View) AppHost.findText(shown.findViewById(R.id.tl_tab), "Collabs").getParent()).performClick();
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.contains("GET /songs/5002/chart/collab"));
        String collab = texts(shown, SongDetailCollabFragment.class);
        assertTrue(collab, collab.contains("|Mira") && !collab.contains("No recordings yet"));
    }

    /** The texts shown in the page of the given tab. */
    private static String texts(Activity shown, Class<?> page) {
        for (Fragment f : ((SingSongDetailActivity) shown).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return AppHost.texts(f.getView());
        }
        return "";
    }
}
