package com.lorrenia.quasato.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * API 18 and above: writes the encoded AAC track into an MP4 (M4A) container with MediaMuxer.
 */
@TargetApi(18)
public class M4aEncoderApi18 extends AudioEncoder {
    private MediaMuxer muxer;
    private int trackIndex = -1;

    public M4aEncoderApi18(String srcWavFilePath, String dstM4aFilePath) {
        super(srcWavFilePath, dstM4aFilePath);
    }

    @Override
    protected void onOutputFormat(MediaFormat outputFormat) {
        try {
            muxer = new MediaMuxer(dstM4aFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + dstM4aFilePath, e);
        }
        trackIndex = muxer.addTrack(outputFormat);
        muxer.start();
    }

    @Override
    protected void onEncodedData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Frames before the format (the muxer) is known, and empty end-of-stream buffers, are not written.
        if (muxer != null && trackIndex >= 0 && bufferInfo.size > 0) {
            muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
        }
    }

    @Override
    protected void onFinish() throws Exception {
        if (muxer != null) {
            try {
                muxer.stop();
            } finally {
                muxer.release();
                muxer = null;
            }
        }
    }
}
