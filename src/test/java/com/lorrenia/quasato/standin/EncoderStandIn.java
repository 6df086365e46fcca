package com.lorrenia.quasato.standin;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's video encoder fed through an input surface (MediaCodec.createInputSurface), which
 * Robolectric's MediaCodec lacks, as a shadow on top of Robolectric's own codec: each frame swapped onto the input
 * surface (GpuStandIn) goes in as one sample at its presentation time, holding the frame's colour (the camera
 * stand-in's frames are one solid colour, CameraStandIn.COLOR); the end of stream goes in as an empty sample
 * flagged as the end. The codec hands its samples out as Robolectric's codec does, so the muxer gets a track and
 * one sample per frame.
 */
@Implements(MediaCodec.class)
public class EncoderStandIn extends ShadowMediaCodec {
    private static final Map<Surface, EncoderStandIn> inputs = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private MediaCodec codec;
    private long lastUs;

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        inputs.put(surface, this);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(new byte[0], lastUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** A frame was drawn onto this surface and swapped, stamped at timeNs. */
    static void frameSwapped(Object surface, long timeNs) {
        EncoderStandIn encoder = inputs.get(surface);
        if (encoder != null) {
            int c = CameraStandIn.COLOR;
            encoder.queue(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24)}, timeNs / 1000, 0);
        }
    }

    private void queue(byte[] data, long timeUs, int flags) {
        int index = codec.dequeueInputBuffer(100_000);
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        buffer.put(data);
        lastUs = Math.max(lastUs, timeUs);
        codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
    }
}
