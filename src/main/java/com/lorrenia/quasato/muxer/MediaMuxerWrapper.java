/*
 * Wraps an Android MediaMuxer that writes MPEG-4 to the given path and records whether video and
 * audio tracks are expected. If the MediaMuxer constructor throws IOException, the error is
 * printed and muxer stays null.
 */
package com.lorrenia.quasato.muxer;

import android.annotation.TargetApi;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;

/**
 * MediaMuxer exists only from API level 18, JELLY_BEAN_MR2.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaMuxerWrapper {
    private static final String TAG = MediaMuxerWrapper.class.getSimpleName();

    private int videoTrack = -1, audioTrack = -1;
    private boolean hasVideo = true;
    private boolean hasAudio = true;

    private MediaMuxer muxer = null;

    private final Object lock = new Object();
    private boolean started = false;

    public MediaMuxerWrapper(String muxerOutputFilePath, boolean hasVideo, boolean hasAudio) {
        try {
            muxer = new MediaMuxer(muxerOutputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
    }

    /**
     * Expects both a video track and an audio track.
     */
    public MediaMuxerWrapper(String muxerOutputFilePath) {
        this(muxerOutputFilePath, true, true);
    }
}
