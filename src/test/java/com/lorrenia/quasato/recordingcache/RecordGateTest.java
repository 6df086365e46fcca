/*
 * Two tests on the steps before recording. The first calls SongRecordingGuardKt.startRecording
 * twice with songs built by the song helper. They differ in id, title and VIP flag, and each call
 * checks which screen opens. The second runs RecordingDownloader on an empty SongConfig and
 * records its onSuccess callback through a one-element array.
 */
package com.lorrenia.quasato.recordingcache;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.recorder.RecordingDownloader;
import com.lorrenia.quasato.pay.NewRechargeActivity;
import com.lorrenia.recorder.recorderlib.SMRecordActivity;
import com.quasato.app.model.SongConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The check before the recorder starts (SongRecordingGuard): a VIP song sends a singer without VIP to the
 * VIP page (VipRechargeActivity.launch opens sm://vip/recharge); a free song opens the recorder. The recorder's
 * download (RecordingDownloader) of a song with nothing to fetch reports it ready.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordGateTest {

    @Test
    public void vipSongAsksForVipAndFreeSongOpensTheRecorder() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();

        SongRecordingGuardKt.startRecording(main, new SMMediaBean().setSong(song("5001", "Morning Light", true)), null);
        // Accepts either screen so the wait stops at whichever opens first, and the assertion then
        // names the screen that was shown.
        Activity shown = AppHost.follow(a -> a instanceof NewRechargeActivity || a instanceof SMRecordActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof NewRechargeActivity);

        SongRecordingGuardKt.startRecording(main, new SMMediaBean().setSong(song("5002", "River Song", false)), null);
        // The same signed-in user starts recording a non-VIP song, and this time the recorder is
        // expected.
        shown = AppHost.follow(a -> a instanceof SMRecordActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof SMRecordActivity);
    }

    @Test
    public void songWithNothingToDownloadIsReady() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        // A one-element array lets the anonymous listener change the flag; a local boolean could
        // not be assigned from inside it.
        boolean[] ready = {false};
        new RecordingDownloader(main, new RecordingDownloader.DownloadListener() {
            public void onStart() {}
            public void onSuccess() { ready[0] = true; }
            public void onError(String error) {}
            public void onProgress(long downloaded, long total) {}
            public void onTimeout() {}
        }).startDownload(new SongConfig());
        // A 100 ms idle is expected to be enough for onSuccess, since a default SongConfig has
        // nothing to download.
        AppHost.idle(100);
        assertTrue(ready[0]);
    }

    /**
     * Builds a song with a fixed artist; only id, title and the VIP flag change between calls.
     */
    private static SongBean song(String id, String title, boolean vip) {
        SongBean song = new SongBean();
        song.id = id;
        song.title = title;
        song.artist = "Luna";
        song.is_vip = vip;
        return song;
    }
}
