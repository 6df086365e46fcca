/*
 * Writes the output of BaseEncoder into an MPEG-4 file through MediaMuxer. openOutput creates the
 * muxer, onOutputFormatChanged adds the single track and starts it, and onEncodedData writes
 * samples. finish drains to end of stream and stops the muxer, and release frees both.
 */
package com.lorrenia.stvideosdk.core.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 复合编码器
 */
@TargetApi(18)
public class MuxerEncoder extends BaseEncoder {
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its output format, so finish can skip stop() on a muxer
     * that never started.
     */
    private int trackIndex = -1;

    public MuxerEncoder(int width, int height, int bitRate) {
        super(width, height, bitRate, 30, 2);
    }

    public void openOutput(String outputPath) throws IOException {
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void finish() {
        drainEncoder(true);

        if (trackIndex >= 0) {
            this.muxer.stop();
        }
    }

    @Override
    public void release() {
        super.release();

        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
    }

    @Override
    protected void onOutputFormatChanged(MediaFormat newFormat) {
        // Dereferences muxer, so openOutput must have run before the encoder reports its format.
        trackIndex = muxer.addTrack(newFormat);
        muxer.start();
    }

    @Override
    protected void onEncodedData(ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo) {
        // muxer is null after release, and samples arriving then are dropped.
        if (muxer != null) {
            muxer.writeSampleData(trackIndex, encodedBuffer, bufferInfo);
        }
    }
}
