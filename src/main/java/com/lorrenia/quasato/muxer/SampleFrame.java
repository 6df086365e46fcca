/*
 * Pairs a sample's data buffer with its MediaCodec.BufferInfo. The getters return the held objects
 * themselves, so callers fill or reset the frame through them in place.
 */
package com.lorrenia.quasato.muxer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class SampleFrame {
    private static final String TAG = SampleFrame.class.getSimpleName();

    private ByteBuffer buffer;
    private MediaCodec.BufferInfo bufferInfo;

    public SampleFrame(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        this.buffer = buffer;
        this.bufferInfo = bufferInfo;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }
}
