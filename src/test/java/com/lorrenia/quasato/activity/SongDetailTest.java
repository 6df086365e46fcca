package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J24: a song's detail page, opened by its link through the app's router against the server stand-in, shows the
 * song the server holds (title, artist) and asks for its chart.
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
                AppHost.server().log.stream().anyMatch(l -> l.startsWith("GET /songs/5002/chart/")));
    }
}
