/*
 * Runs CaptureController directly on a CaptureInfo rooted in a JUnit temporary folder, using
 * Robolectric's main looper as the recording clock. record starts a segment, advances the looper
 * by the given milliseconds, pauses, and waits for the recorder thread. It then writes known bytes
 * into that segment's output file, so the saved draft can be compared byte for byte. Listener
 * turns the asynchronous save callbacks into a latch the tests wait on for up to 5 s.
 */
package com.quasato.lorrenia.capturelib.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturefacade.bean.CaptureSegmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A capture is recorded in segments on one clock; the last segment can be taken back, and
 * what is left becomes the draft video the preview plays. Without recorded video, saving fails.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureSegmentsTest {

    /**
     * Each test gets its own new directory from this rule, so the two tests' segment and draft
     * files never mix.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * done is released by whichever of onVideoSaved or onVideoError comes first, and savedPath or
     * error shows which one it was. lastEmpty stays null until onSegmentsChanged is called, so
     * comparing it with Boolean.FALSE also proves the callback ran.
     */
    private static class Listener implements CaptureController.CaptureListener {
        final CountDownLatch done = new CountDownLatch(1);
        String savedPath;
        Exception error;
        Boolean lastEmpty;

        @Override public void onPlayEnd() { }
        @Override public void onVocalError() { }
        @Override public void onAudioError() { }
        @Override public void onPhotoSaved(String path) { }
        @Override public void onPhotoError(Exception e) { }
        @Override public void onVideoSaved(String videoPath) { savedPath = videoPath; done.countDown(); }
        @Override public void onVideoError(Exception exception) { error = exception; done.countDown(); }
        @Override public void onGhostPictureReady(String picturePath) { }
        @Override public void onPlayReady(long duration, int videoWidth, int videoHeight) { }
        @Override public void onSurfaceReady(Object surface, int width, int height) { }
        @Override public void onProgress(long progress) { }
        @Override public void onClearFinished() { }
        @Override public void onSegmentsChanged(boolean empty) { lastEmpty = empty; }
    }

    private static void record(CaptureController controller, CaptureInfo info, long ms, byte[] video) throws Exception {
        controller.startRecording();
        // This has to run after startRecording: the segment that call appends is the last in the
        // list, and it is the one whose output file gets the bytes below.
        CaptureSegmentInfo segment = info.getVideoInfo().getSegments().get(info.getVideoInfo().getSegments().size() - 1);
        // Advancing the looper by ms sets the segment length. For example, 1000 then 500 gives
        // segments [0,1000] and [1000,1500] and a playback time of 1500, as asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        controller.pauseRecording();
        // the engine's recorder writes the segment on its own thread, which ends once it is released; the
        // segment's content is set after that, and the test's folder goes only then
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The name must match exactly, and each join waits at most 5 s, so a recorder that
            // never ends only delays the test.
            if (t.getName().equals("VideoRecordController")) t.join(5_000);
        }
        // These bytes are the marker the draft is later compared against.
        Files.write(new File(segment.videoOutputPath).toPath(), video);
    }

    @Test
    public void segmentsAreKeptTakenBackAndSavedAsTheDraft() throws Exception {
        CaptureInfo info = new CaptureInfo(folder.newFolder("capture").getAbsolutePath(), 1, 1);
        CaptureController controller = new CaptureController();
        controller.setCaptureInfo(info);
        Listener listener = new Listener();
        controller.setCaptureListener(listener);

        // Distinct contents, {1,2,3} and {4,5}, make it visible which segment ended up in the
        // draft.
        record(controller, info, 1000, new byte[]{1, 2, 3});
        record(controller, info, 500, new byte[]{4, 5});
        assertEquals(2, info.getVideoInfo().getSegments().size());
        assertEquals(1000, info.getVideoInfo().getSegments().get(0).endTimeMs);
        assertEquals(1000, info.getVideoInfo().getSegments().get(1).startTimeMs);
        assertEquals(1500, controller.getPlaybackTime());

        // Taking back the last segment leaves only the first one. Playback returns to its end at
        // 1000 ms, and the listener hears that the list is not empty.
        controller.seekToLastSegment();
        assertEquals(1, info.getVideoInfo().getSegments().size());
        assertEquals(1000, controller.getPlaybackTime());
        assertEquals(Boolean.FALSE, listener.lastEmpty);

        controller.saveVideo();
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        assertNotNull(listener.savedPath);
        assertEquals(info.getVideoInfo().getDraftPath(), listener.savedPath);
        // With one segment left, the draft must hold exactly that segment's bytes {1,2,3}, and its
        // duration must be 1000 ms.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(listener.savedPath).toPath()));
        assertEquals(1000, info.getVideoInfo().getDurationMs());
    }

    @Test
    public void savingWithoutRecordedVideoFails() throws Exception {
        // No record call is made here, so the capture has no segments when saveVideo runs.
        CaptureInfo info = new CaptureInfo(folder.newFolder("empty").getAbsolutePath(), 1, 1);
        CaptureController controller = new CaptureController();
        controller.setCaptureInfo(info);
        Listener listener = new Listener();
        controller.setCaptureListener(listener);

        controller.saveVideo();
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        assertNotNull(listener.error);
        // Only onVideoError released the latch, so savedPath is still null.
        assertEquals(null, listener.savedPath);
    }
}
