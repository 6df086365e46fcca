package com.lorrenia.quasato.video;

import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.video.camera.VideoCamera;
import com.lorrenia.quasato.video.capture.VideoCaptureScheduler;

/**
 * Builds the video engines: the one that films a short video takes the frames of a new camera.
 */
public final class VideoRecordEngineFactory {

    private VideoRecordEngineFactory() {
    }

    public static VideoCaptureScheduler createCaptureVideoScheduler() throws SMMediaException {
        return new VideoCaptureScheduler(new VideoCamera());
    }
}
