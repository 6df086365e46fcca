package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.view.PlayControlView;
import com.lorrenia.quasato.view.STPlayProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * A recording's link, opened through the app's router from the program's start, shows the recording page with
 * its song's title, loads the recording from the server and plays its media, and the server counts the play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordingTest {

    @Test
    public void recordingLinkShowsItsPageAndPlays() {
        String id = PlayerServiceHost.seed("Blue Hour", "audio");
        PlayerServiceHost.bind();
        AppHost.server().log.clear();

        Activity shown = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 8000);

        assertTrue("showing " + shown, shown instanceof PlayDetailActivity);
        assertEquals("Blue Hour", ((TextView) shown.findViewById(R.id.play_detail_title_tv)).getText().toString());
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /recordings/" + id));
        assertTrue(PlayerController.getInstance().isPlaying());
        assertEquals(id, MediaQueue.INSTANCE.getCurrentMedia().getRecordingId());
        assertEquals(15000, PlayerController.getInstance().getDuration());
        // The play reaches the server, which counts it (the host's clock may run past the end, and a replay counts again).
        AppHost.follow(a -> AppHost.server().log.contains("POST /views"), 5_000);
        assertTrue(((Number) ((Map<?, ?>) BrowseRoutes.recordings().get(id).get("recording")).get("views")).intValue() >= 1);
    }

    @Test
    public void playPauseControlPausesAPlayingRecording() {
        String id = PlayerServiceHost.seed("Low Tide", "audio");
        PlayerServiceHost.bind();
        AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        Activity page = AppHost.follow(a -> PlayerController.getInstance().isPlaying(), 8000);
        assertTrue(PlayerController.getInstance().isPlaying());

        // A tap on the page's player shows or hides its controls; shown, their buttons answer once faded in.
        View control = page.findViewById(R.id.play_detail_control);
        View playPause = control.findViewById(R.id.play_control_play_pause);
        for (int i = 0; i < 2 && !playPause.hasOnClickListeners(); i++) {
            long now = SystemClock.uptimeMillis();
            control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            control.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            AppHost.idle(500);
        }
        assertTrue(playPause.performClick());
        AppHost.idle(500);
        assertTrue(PlayerController.getInstance().isPaused());
    }

    @Test
    public void controlsHideAfterALongDragOnTheProgressBar() {
        String id = PlayerServiceHost.seed("Slow Drift", "audio");
        PlayerServiceHost.bind();
        AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        Activity page = AppHost.follow(a -> PlayerController.getInstance().isPlaying(), 8000);

        PlayControlView control = page.findViewById(R.id.play_detail_control);
        View playPause = control.findViewById(R.id.play_control_play_pause);
        for (int i = 0; i < 2 && !playPause.hasOnClickListeners(); i++) {
            long now = SystemClock.uptimeMillis();
            control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            control.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            AppHost.idle(500);
        }
        assertTrue(playPause.hasOnClickListeners());

        // The user holds the progress bar longer than the hide delay, then lets go: the controls hide a while later.
        control.setPlayControlListener(null);
        SeekBar bar = ((STPlayProgressBar) control.findViewById(R.id.play_control_progress_bar)).getSeekBar();
        control.onStartTrackingTouch(bar);
        AppHost.idle(4000);
        control.onStopTrackingTouch(bar);
        AppHost.idle(4000);
        assertFalse(playPause.hasOnClickListeners());
    }
}
