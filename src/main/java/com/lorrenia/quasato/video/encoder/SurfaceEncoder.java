package com.lorrenia.quasato.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.lorrenia.quasato.live.video.encoder.MediaCodecSurfaceEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The surface encoder of a recording: what the renderer draws into its input surface is encoded
 * to H.264 and written into an mp4 file at the given path.
 */
public class SurfaceEncoder extends MediaCodecSurfaceEncoder {
    private static final String TAG = "SurfaceEncoder";
    private static final long EOS_TIMEOUT_US = 10000;

    private final String outputPath;
    private MediaMuxer muxer;
    private int trackIndex = -1;

    public SurfaceEncoder(String outputPath, int width, int height, int bitRate, int frameRate,
                          long frameTimeBase) throws IOException {
        // The native renderer drives key frames; -1 asks the codec for one at the start only.
        super(width, height, bitRate, frameRate, -1, frameTimeBase);
        this.outputPath = outputPath;
        try {
            this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            super.shutdown();
            throw e;
        }
    }

    @Override
    protected void onOutputFormatChanged(MediaFormat format) {
        if (muxer != null && trackIndex < 0) {
            trackIndex = muxer.addTrack(format);
            muxer.start();
        }
    }

    @Override
    protected void onEncodedFrame(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxer != null && trackIndex >= 0) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }

    /**
     * Ends the stream, writes what is left and closes the file.
     */
    @Override
    public void shutdown() {
        if (encoder != null && trackIndex >= 0) {
            try {
                encoder.signalEndOfInputStream();
                drain(EOS_TIMEOUT_US);
            } catch (RuntimeException e) {
                Log.e(TAG, "end of stream failed: " + outputPath, e);
            }
        }
        super.shutdown();
        if (muxer != null) {
            try {
                if (trackIndex >= 0) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "muxer stop failed: " + outputPath, e);
            }
            muxer.release();
            muxer = null;
            trackIndex = -1;
        }
    }
}
