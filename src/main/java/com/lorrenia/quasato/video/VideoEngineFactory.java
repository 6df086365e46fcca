package com.lorrenia.quasato.video;

import android.util.Log;

import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.video.camera.VideoCamera;
import com.lorrenia.quasato.video.encoder.SurfaceEncoder;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;

/**
 * Builds the video recorder of a song recording: the camera drawn on the preview view and encoded
 * into videoPath; a collab join also plays the partner's video (mode 2).
 */
public final class VideoEngineFactory {
    private static final String TAG = "VideoEngineFactory";

    private VideoEngineFactory() {
    }

    public static VideoRecorder create(SMRecordingPreviewView previewView, String videoPath) throws SMMediaException {
        SurfaceEncoder encoder = createEncoder(videoPath);
        try {
            return new SMVideoRecordingScheduler(previewView, new VideoCamera(), encoder);
        } catch (SMMediaException e) {
            shutdown(encoder);
            throw e;
        }
    }

    public static VideoRecorder createCollab(SMRecordingPreviewView previewView, String videoPath) throws SMMediaException {
        SurfaceEncoder encoder = createEncoder(videoPath);
        ExoVideoPlayer player = new ExoVideoPlayer();
        try {
            return new SMVideoRecordingScheduler(previewView, new VideoCamera(), encoder, 2, player);
        } catch (SMMediaException e) {
            shutdown(encoder);
            player.release();
            throw e;
        }
    }

    private static void shutdown(SurfaceEncoder encoder) {
        if (encoder != null) {
            encoder.shutdown();
        }
    }

    /**
     * Null when the device has no encoder for it; the scheduler then reports that to native.
     */
    private static SurfaceEncoder createEncoder(String videoPath) {
        try {
            return new SurfaceEncoder(videoPath,
                    SMVideoRecordingScheduler.OUTPUT_VIDEO_WIDTH,
                    SMVideoRecordingScheduler.OUTPUT_VIDEO_HEIGHT,
                    SMVideoRecordingScheduler.VIDEO_BIT_RATE,
                    SMVideoRecordingScheduler.VIDEO_FRAME_RATE,
                    -1L);
        } catch (Exception e) {
            Log.e(TAG, "createEncoder error: " + videoPath, e);
            return null;
        }
    }
}
