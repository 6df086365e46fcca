/*
 * Checks that PlayerManager plays a video post's media URL, pauses and resumes it, and reaches
 * playing even when the first open of an HLS stream fails. Each test starts the app framework on
 * Robolectric's application and a stub server, registers media with ShadowMediaPlayer so the
 * shadowed MediaPlayer can prepare the URL, then calls play and drains the main looper so
 * preparation and start run before the status is read. Teardown stops the shared PlayerManager
 * singleton before the server, so the next test begins with a stopped player.
 */
package com.lorrenia.quasato.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.lorrenia.framework.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import stubserver.StubServer;

/**
 * The player video posts rest on (a video post plays in its page): PlayerManager opens the post's media URL,
 * starts once it is prepared, and pauses and resumes on the user's tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPostPlaybackTest {

    /**
     * A new stub server per test; its base URL prefixes every media URL the tests play.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        // PlayerManager.INSTANCE outlives the test, so it is stopped here to keep one test's
        // playback out of the next.
        PlayerManager.INSTANCE.stop();
        server.stop();
    }

    /**
     * Turns the numeric status into its name so assertions compare readable strings such as
     * "Playing".
     */
    private static String status() {
        return MediaPlayer2.Companion.getStatusName(PlayerManager.INSTANCE.getStatus());
    }

    @Test
    public void videoPostPlaysThenPausesAndResumes() {
        String url = server.baseUrl() + "media/video-1.mp4";
        // The shadowed MediaPlayer only prepares sources registered this way; the MediaInfo gives
        // a 15000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(15000, 0));

        PlayerManager.INSTANCE.play(new MediaEntity("video-1", url), true, Collections.emptyMap());
        // Preparation and the start it triggers run as main-looper messages, so the looper is
        // drained before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Uri.parse(url), PlayerManager.INSTANCE.getUri());
        assertTrue(PlayerManager.INSTANCE.isPrepared());
        assertEquals("Playing", status());

        PlayerManager.INSTANCE.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paused", status());

        PlayerManager.INSTANCE.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Playing", status());
    }

    @Test
    public void hlsPostPlaysAfterOneFailedOpen() {
        String url = server.baseUrl() + "media/video-1.m3u8";
        // The first open of the stream fails, as on a dropped connection; the next one reads it.
        int[] opens = {0};
        // The counter lives in an array because the lambda may only capture effectively final
        // locals; the first lookup sees 0 and gets null, the second sees 1 and gets the 15 s
        // media.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                opens[0]++ == 0 ? null : new ShadowMediaPlayer.MediaInfo(15000, 0));

        PlayerManager.INSTANCE.play(new MediaEntity("video-1", url), true, Collections.emptyMap());
        shadowOf(Looper.getMainLooper()).idle();

        // Reaching "Playing" after a single drain means the player opened the stream again after
        // the failed first open.
        assertEquals("Playing", status());
    }
}
