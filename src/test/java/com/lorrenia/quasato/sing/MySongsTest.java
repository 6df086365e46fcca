package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.TagSongListActivity;
import com.lorrenia.quasato.common.rx.SongCacheTransformer;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.magicad.AdSlotsTest;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import stubserver.BaseRoutes;
import stubserver.BrowseRoutes;

/**
 * sm://mysongs lists the songs the signed-in user has sung (with no "no songs" tip beside them), and a tag's page (as search opens it) lists the
 * songs the server files under that tag; tapping a song's row there logs a tag "item_song" event.
 */
@RunWith(RobolectricTestRunner.class)
public class MySongsTest {

    @Test
    public void mySongsAndATagsSongsComeFromTheServer() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        String me = AppHost.signIn();
        Map<String, Object> song = BrowseRoutes.song("5161", "Lantern Walk", "Pell");
        // "ballad" is the tag the tag page below requests, as GET /tag/ballad/songs.
        song.put("tags", List.of("ballad"));
        BrowseRoutes.addRecording(BrowseRoutes.user(me, "Me"), song, "audio");

        UrlRouter.INSTANCE.openUrl(main, "sm://mysongs", null);
        Activity mine = AppHost.follow(a -> a instanceof MySongActivity, 20_000);
        assertTrue("showing " + mine, mine instanceof MySongActivity);
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/" + me + "/songs"));
        assertTrue(texts(mine), texts(mine).contains("|Lantern Walk"));
        // The empty-list tip must not show beside a list that has a song.
        assertFalse(texts(mine), texts(mine).contains("You have no songs yet"));

        // Opens the tag page with the title "Ballads" and the tag "ballad", as search would.
        ActivityJumpUtil.openTagSongList(mine, "Ballads", "ballad", 1);
        Activity tag = AppHost.follow(a -> a instanceof TagSongListActivity, 10_000);
        assertTrue("showing " + tag, tag instanceof TagSongListActivity);
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.contains("GET /tag/ballad/songs"));
        assertTrue(texts(tag), texts(tag).contains("|Lantern Walk"));

        // Baseline for the events logged by the tap below.
        int before = BaseRoutes.events().size();
        View row = AppHost.findText(tag.getWindow().getDecorView(), "Lantern Walk");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // An event with page "tag_result" and type "item_song" must appear among the events logged
        // after the baseline.
        assertTrue(BaseRoutes.events().toString(),
                AdSlotsTest.logged(before, e -> "tag_result".equals(e.get("page")) && "item_song".equals(e.get("type"))));
    }

    @Test
    public void aSongListWithoutSongsStillComesThrough() {
        // An empty SongList must come out of the transformer with an empty song_list rather than
        // being dropped; blockingFirst would throw if nothing were emitted.
        SongList none = Observable.just(new SongList()).compose(SongCacheTransformer.songListTransformer).blockingFirst();
        assertEquals(0, none.song_list.size());
    }

    private static String texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }
}
