/*
 * onOutputFormat reads the sample rate and channel count and opens the file; onEncodedData writes
 * each frame behind a header built from them; onFinish closes the stream. Frames that come while
 * no stream is open are dropped.
 */
package com.lorrenia.quasato.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * API 16 and 17, which have no MediaMuxer: writes the encoded AAC frames as an ADTS stream, each
 * frame behind its 7-byte ADTS header.
 */
public class M4aEncoderApi16 extends AudioEncoder {
    /**
     * Position in this table is the ADTS sampling frequency index; a rate not in it leaves the
     * index at 4 (44100).
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};
    private OutputStream out;
    private int sampleRateIndex = 4;
    private int channelCount = 2;
    private byte[] frame = new byte[0];

    public M4aEncoderApi16(String srcWavFilePath, String dstM4aFilePath) {
        super(srcWavFilePath, dstM4aFilePath);
    }

    @Override
    protected void onOutputFormat(MediaFormat outputFormat) {
        int sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                sampleRateIndex = i;
            }
        }
        channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        try {
            out = new BufferedOutputStream(new FileOutputStream(dstM4aFilePath));
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + dstM4aFilePath, e);
        }
    }

    @Override
    protected void onEncodedData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (out == null || bufferInfo.size <= 0) {
            return;
        }
        // length counts the 7 header bytes plus the payload: a 371-byte frame gives 378, written
        // as 47 in byte 4 and 2 in the top bits of byte 5.
        int length = bufferInfo.size + 7;
        if (frame.length < length) {
            frame = new byte[length];
        }
        // ADTS header: MPEG-4, no CRC, AAC LC (profile 1), sample rate index, channels, frame length.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // For 44100 Hz stereo: 64 | (4 << 2) | 0 gives 0x50, and byte 3 starts with (2 & 3) << 6 =
        // 0x80.
        frame[2] = (byte) ((1 << 6) | (sampleRateIndex << 2) | (channelCount >> 2));
        frame[3] = (byte) (((channelCount & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length >> 3) & 0xFF);
        // These low five bits and the top six of byte 6 give buffer fullness 0x7FF; the last two
        // bits mark one raw data block.
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        outputBuffer.get(frame, 7, bufferInfo.size);
        try {
            out.write(frame, 0, length);
        } catch (IOException e) {
            throw new IllegalStateException("write failed", e);
        }
    }

    @Override
    protected void onFinish() throws Exception {
        if (out != null) {
            out.close();
            out = null;
        }
    }
}
