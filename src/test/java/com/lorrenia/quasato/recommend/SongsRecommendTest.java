package com.lorrenia.quasato.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.recorder.RecorderNavigator;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BaseRoutes;

/**
 * After recording a song, the recorder's jump to the suggestions (/recorder/jump2RecommendActivity) shows,
 * in collab mode, the open collab invites the server holds for that song.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsRecommendTest {

    @After
    public void reset() {
        BaseRoutes.contentConfig().put("recommend_song", 0);
    }

    @Test
    public void afterRecordingShowsTheSongsOpenCollabs() {
        // the server's content config turns the collab suggestions on (ConfigManager sets the preference from it)
        BaseRoutes.contentConfig().put("recommend_song", 1);
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.follow(a -> AppPreferences.INSTANCE.getCollabRecommend(), 10_000);
        SongBean song = new SongBean();
        song.id = "5002";
        song.title = "River Song";
        song.artist = "Oak & Ash";
        SMMediaBean bean = new SMMediaBean().setSong(song);

        RecorderNavigator.jumpToRecommendActivity(main, bean, "record_exit");
        Activity shown = AppHost.follow(a -> a instanceof SMSongsRecommendActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof SMSongsRecommendActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /recording/recommendcollab"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.recommendView).getVisibility());
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void afterRecordingShowsTheRecommendedSongs() {
        // collab suggestions off (recommend_song 0, and no collab mode kept from an earlier test in this JVM): the
        // page lists the songs the recorder loaded beforehand
        AppPreferences.INSTANCE.setCollabRecommend(false);
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        RecorderNavigator.prepareLoadSongsRecommendDatas();
        AppHost.follow(a -> RecorderNavigator.isHaveSongRecommend(), 10_000);
        int held = SongsRecommendManager.getInstance().getSongs().size();
        assertTrue("no recommended songs loaded", held > 0);
        SongBean song = new SongBean();
        song.id = "5001";
        song.title = "Morning Light";
        song.artist = "Luna";

        RecorderNavigator.jumpToRecommendActivity(main, new SMMediaBean().setSong(song), "record_exit");
        Activity shown = AppHost.follow(a -> a instanceof SMSongsRecommendActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof SMSongsRecommendActivity);
        AppHost.follow(null, 2_000);

        assertEquals(View.VISIBLE, shown.findViewById(R.id.recommendView).getVisibility());
        // up to three of the held songs are shown
        assertEquals(Math.min(3, held), ((RecyclerView) shown.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
