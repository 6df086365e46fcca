/*
 * Wraps a MediaCodec H.264 encoder that takes frames drawn onto its input Surface rather than byte
 * buffers. Call prepare first, then render into getInputSurface, calling drainEncoder(false) after
 * frames to collect what is ready. Call drainEncoder(true) once to flush to end of stream, then
 * release. Output reaches subclasses through onOutputFormatChanged and onEncodedData, which run on
 * the thread that calls drainEncoder.
 */
package com.lorrenia.stvideosdk.core.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An H.264 encoder fed through its input surface. Subclasses take the output format and the
 * encoded data.
 */
@TargetApi(18)
public abstract class BaseEncoder {
    private static final String MIME_TYPE = "video/avc";

    private final int width;
    private final int height;
    private final int bitRate;
    private final int frameRate;
    private final int iFrameInterval;
    private MediaCodec codec;
    private Surface inputSurface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public BaseEncoder(int width, int height, int bitRate, int frameRate, int iFrameInterval) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
    }

    public void prepare() throws IOException, InterruptedException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface is only allowed after configure and before start, and it needs API
        // 18, hence the TargetApi.
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Takes all the output the encoder has; with endOfStream, signals the end first and waits for
     * it.
     */
    public void drainEncoder(boolean endOfStream) {
        if (codec == null) {
            return;
        }
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        while (true) {
            // Waits up to 10000 microseconds (10 ms) for an output buffer.
            int index = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Outside end of stream, nothing ready means returning to rendering; while
                // flushing, the loop keeps waiting for the end-of-stream buffer.
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = Build.VERSION.SDK_INT >= 21
                        ? codec.getOutputBuffer(index) : codec.getOutputBuffers()[index];
                // Codec config buffers (the H.264 SPS and PPS) are not passed on; the output
                // format given to onOutputFormatChanged carries the same data.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && data != null) {
                    // Position and limit frame just the payload, so subclasses can write the
                    // buffer as is.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    onEncodedData(data, bufferInfo);
                }
                // Released without rendering once the subclass has used the data, so the buffer
                // must not be kept past onEncodedData.
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else if (!endOfStream) {
                // Other negative codes, such as output buffers changed, end the drain unless it is
                // flushing.
                break;
            }
        }
    }

    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    protected abstract void onOutputFormatChanged(MediaFormat newFormat);

    protected abstract void onEncodedData(ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo);
}
