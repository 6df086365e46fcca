/*
 * Encodes the 16-bit PCM of a WAV file into AAC with MediaCodec and leaves container writing to
 * subclasses through onOutputFormat, onEncodedData and onFinish. A caller sets a listener and an
 * optional trim window, then calls start() to convert on a new thread or convertSync() to convert
 * on its own thread. run() first prepares the input by reading the header, skipping the header and
 * trim start and capping the byte budget, then starts the encoder. It then loops, feeding file
 * bytes into codec input buffers and draining encoded output, until end of stream or stop().
 * Finally it closes the stream, calls onFinish, releases the codec and reports the outcome through
 * the status codes listed on the status field.
 */
package com.lorrenia.quasato.audio;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.media.CodecConfig;
import com.lorrenia.quasato.media.WavUtils;
import com.lorrenia.quasato.media.WavUtils.WavHeaderInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Implements the controller's Encoder contract and is also the Runnable that start() hands to its
 * thread.
 */
public abstract class WavToM4aConverter implements com.lorrenia.quasato.controller.WavToM4aConverter.Encoder, Runnable {
    private static final String TAG = WavToM4aConverter.class.getSimpleName();
    protected WavHeaderInfo wavHeader;
    protected String dstM4aFilePath;
    private String srcWavFilePath;
    private long startTimeMs = 0;
    private long endTimeMs = -1;
    private ConvertListener listener;
    private Thread thread;
    private volatile boolean running = true;

    private FileInputStream inputStream = null;
    private MediaCodec codec = null;
    /**
     * Each read fills at most inputBuffer.limit() bytes of this array, so a codec input buffer
     * larger than 48000 bytes makes read throw, and feedInput turns that into
     * IllegalStateException.
     */
    private byte[] pcmBuffer = new byte[48000];
    private MediaCodec.BufferInfo bufferInfo;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Microseconds of audio already queued, derived from processedBytes after each input buffer is
     * queued.
     */
    private double presentationTimeUs = 0;
    private int status = 1; // 0 ready, 1 init failed, 2 converting, 3 failed, 4 done
    /**
     * Bytes still to encode: the header's data length, possibly lowered by the trim end;
     * processedBytes counts up toward it.
     */
    private long totalBytes = 0;
    private long processedBytes = 0;

    /**
     * Constructs the Converter object,
     * {@link #start()} method should be called afterword.
     *
     * @param srcWavFilePath source wav file
     * @param dstM4aFilePath destination m4a audio file
     */
    public WavToM4aConverter(String srcWavFilePath, String dstM4aFilePath) {
        this.srcWavFilePath = srcWavFilePath;
        this.dstM4aFilePath = dstM4aFilePath;
    }

    @Override
    public void setListener(ConvertListener listener) {
        this.listener = listener;
    }

    /**
     * Percent of the bytes to encode done so far, 0 before the input is prepared.
     */
    @Override
    public int getProgress() {
        // For example, 150000 processed of 600000 total gives 150000 * 100 / 600000 = 25.
        return totalBytes > 0 ? (int) (processedBytes * 100 / totalBytes) : 0;
    }

    @Override
    public void trim(long startTimeMs, long endTimeMs) {
        // Read only by prepareInput, so this must be called before start() or convertSync(); the
        // defaults 0 and -1 mean the whole file.
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    @Override
    public void start() {
        synchronized (this) {
            // A second call does nothing because the thread is kept, so a converter runs at most
            // once through start().
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            // Clearing the flag first lets feedInput, drainOutput and the main loop exit at their
            // next check; the interrupt alone would not stop them.
            running = false;
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
    }

    /**
     * Runs the conversion on the calling thread and returns the final status,
     * or 3 if a background conversion was already started.
     */
    @Override
    public int convertSync() {
        int ret;
        // Once start() has created a thread, a synchronous run is refused with the failed code 3.
        if (thread != null) {
            ret = 3;
        } else {
            run();
            ret = status;
        }
        return ret;
    }

    @Override
    public void run() {
        // doConvert returns 0 when input and encoder are ready and 1 otherwise, so 1 stays as the
        // init-failed status.
        status = doConvert();
        if (status != 0) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onError("Converter init error!!!");
            }
        } else {
            // Progress is reported only when the percent rises, so the listener sees each value at
            // most once.
            int lastProgress = 0;
            status = 2; // converting
            // The input array is always used by feedInput; the output array is used only below
            // Lollipop.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();

            do {
                try {
                    feedInput();
                    drainOutput();

                    if (listener != null) {
                        int percent = (int) ((processedBytes * 100) / totalBytes);
                        if (lastProgress < percent) {
                            lastProgress = percent;
                            listener.onProgress(percent);
                        }
                    }
                } catch (IllegalArgumentException|IllegalStateException e) {
                    status = 3;
                    break;
                }
            } while (running && bufferInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM);

            // The stream is closed before onFinish, and the codec is released in finally even when
            // onFinish throws; any exception here marks the run failed.
            try {
                inputStream.close();
                onFinish();
            } catch (IOException e) {
                e.printStackTrace();
                status = 3;
            } catch (IllegalStateException e) {
                LogUtils2.error(TAG, e.toString());
                status = 3;
            } catch (Exception e) {
                e.printStackTrace();
                status = 3;
            } finally {
                codec.release();
            }

            // A stop() that ends the loop early still reaches the else branch, sets 4 and calls
            // onDone.
            if (status == 3) {
                if (listener != null) {
                    listener.onError("media muxer stop failed!!!");
                }
            } else {
                status = 4;
                if (listener != null) {
                    listener.onDone();
                }
                LogUtils2.error(TAG, "convert finish!!!!!!!!!!!!!!!!!!!!!!");
            }
        }
    }

    /**
     * The encoder is started only when input preparation returned 0.
     */
    protected int doConvert() {
        int ret;

        ret = prepareInput(srcWavFilePath, dstM4aFilePath, startTimeMs, endTimeMs);
        if (ret == 0) {
            ret = initEncoder();
            if (ret != 0) {
                return ret;
            }
        }
        return ret;
    }

    private int prepareInput(String srcWavFilePath, String dstM4aFilePath, long startTimeMs, long endTimeMs) {
        try {
            File srcWavFile = new File(srcWavFilePath);
            // The header is parsed before the stream is opened; its data length, sample rate and
            // channel count drive every later size and timestamp.
            wavHeader = WavUtils.readWavHeader(srcWavFile);
            inputStream = new FileInputStream(srcWavFile);
            // skip the 44-byte WAV header
            inputStream.skip(44L);
            File dstM4aFile = new File(dstM4aFilePath);
            // An existing destination file is removed before encoding begins.
            if (dstM4aFile.exists()) {
                dstM4aFile.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        if (wavHeader != null) {
            LogUtils2.debug(TAG, "WavHeaderInfo = " + wavHeader);
            totalBytes = wavHeader.getAudioDataLength();
            // A zero or negative data length fails preparation with 1, which also keeps the
            // progress division in run() from dividing by zero.
            if (totalBytes <= 0) {
                LogUtils2.warn(TAG, srcWavFilePath + " size is " + totalBytes);
                return 1;
            }
        } else {
            LogUtils2.error(TAG, "mWavHeaderInfo is null!");
            return 1;
        }
        // Example: at 44100 Hz stereo, a 1000 ms start skips 44100 samples * 2 channels * 2 bytes
        // = 176400 bytes after the header.
        if (startTimeMs > 0) {
            long skipLen = calcByteLength(wavHeader.getSampleRate(), wavHeader.getChannelCount(), startTimeMs);
            try {
                inputStream.skip(skipLen);
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
        }

        // Example: a trim of 1000 to 3000 ms at 44100 Hz stereo gives 2000 ms = 352800 bytes,
        // which becomes totalBytes when the file holds more.
        if (endTimeMs > 0 && endTimeMs > startTimeMs) {
            long needHandleLen =  calcByteLength(wavHeader.getSampleRate(), wavHeader.getChannelCount(), endTimeMs - startTimeMs);
            if (needHandleLen < totalBytes) {
                totalBytes = needHandleLen;
            }
        }
        return 0;
    }

    private int initEncoder() {
        // Output keeps the WAV's sample rate and channel count, using the AAC LC profile and the
        // bit rate from CodecConfig.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, wavHeader.getSampleRate(), wavHeader.getChannelCount());

        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, CodecConfig.getAudioBitRate());

        // Any exception while creating, configuring or starting the codec yields 1.
        boolean success = false;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success ? 0 : 1;
    }

    /**
     * Queues as many input buffers as the codec has free right now, never waiting, because the
     * dequeue timeout is 0.
     */
    private void feedInput() throws IllegalStateException {
        // This local flag shadows the field: it tracks whether a free input buffer was obtained,
        // while this.running tracks stop().
        boolean running = true;
        int ret;
        int inputBufIndex;

        while (running && this.running) {
            // INFO_TRY_AGAIN_LATER ends this round; any other negative index just retries.
            running = (inputBufIndex = codec.dequeueInputBuffer(0)) != MediaCodec.INFO_TRY_AGAIN_LATER;
            if (running && inputBufIndex < 0) {
                continue;
            }
            if (!running) {
                break;
            }
            int flags = 0;
            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            inputBuffer.clear();
            try {
                ret = inputStream.read(pcmBuffer, 0, inputBuffer.limit());
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(" the fileInputStream read exception.");
            }
            // At end of file an empty buffer carrying END_OF_STREAM is queued so that the encoder
            // flushes.
            if (ret == -1) {
                codec.queueInputBuffer(inputBufIndex, 0, 0, (long) presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                break;
            } else {
                // When the byte budget runs out mid-read, the buffer is cut and flagged
                // END_OF_STREAM. Example: budget 352800, processed 350000, read 4096 gives ret
                // 2800.
                if (totalBytes - processedBytes < ret) {
                    ret = (int) (totalBytes - processedBytes);
                    flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                processedBytes += ret;
                inputBuffer.put(pcmBuffer, 0, ret);
                codec.queueInputBuffer(inputBufIndex, 0, ret, (long) presentationTimeUs, flags);
                // Bytes become frames by dividing by 2 bytes and the channel count, then seconds
                // by dividing by the sample rate. Example: 176400 bytes of 44100 Hz stereo is
                // 44100 frames, or 1000000 us.
                presentationTimeUs = 1.0 * (processedBytes / 2 / wavHeader.getChannelCount()) / wavHeader.getSampleRate() * 1000 * 1000;

            }
            // 4 is the value of MediaCodec.BUFFER_FLAG_END_OF_STREAM, so nothing more is queued
            // after the last data buffer.
            if (4 == flags) {
                running = false;
                break;
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void drainOutput() throws IllegalArgumentException, IllegalStateException {
        int ret;

        ByteBuffer outputBuffer;
        while (running && (ret = codec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (ret >= 0) {
                // From Lollipop getOutputBuffer is used; older releases index the array that
                // INFO_OUTPUT_BUFFERS_CHANGED keeps refreshed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    outputBuffer = codec.getOutputBuffer(ret);
                } else {
                    outputBuffer = outputBuffers[ret];
                }
                // Position and limit frame exactly the encoded bytes, so subclasses can write the
                // buffer as it is.
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                // Codec config buffers with data are released without reaching onEncodedData; the
                // subclass gets that setup through onOutputFormat instead.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && 0 != bufferInfo.size) {
                    codec.releaseOutputBuffer(ret, false);
                    continue;
                }
                onEncodedData(outputBuffer, bufferInfo);
                codec.releaseOutputBuffer(ret, false);
            } else if (ret == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormat(codec.getOutputFormat());
            } else if (ret == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            }
        }
    }

    /**
     * Called from drainOutput when the encoder reports its output format, before any encoded data
     * is passed on.
     */
    abstract protected void onOutputFormat(MediaFormat outputFormat) throws IllegalArgumentException, IllegalStateException;

    /**
     * The buffer is released right after this returns, so its bytes must be consumed before
     * returning.
     */
    abstract protected void onEncodedData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) throws IllegalArgumentException, IllegalStateException;

    /**
     * Runs after the loop and the stream close but before codec release; throwing marks the
     * conversion failed.
     */
    abstract protected void onFinish() throws Exception;

    /**
     * Assumes 2 bytes per sample per channel. Example: 44100 Hz, stereo, 500 ms gives 22050
     * samples and 88200 bytes.
     */
    private long calcByteLength(int samplerate, int channelCount, long timeMs) {
        int samples = (int) (samplerate * timeMs / 1000);
        long lenInBytes = channelCount * 2 * samples;

        return lenInBytes;
    }

    /**
     * Callbacks run on the thread that executes run(): the new thread after start(), or the
     * caller's thread for convertSync().
     */
    public interface ConvertListener {
        void onDone();

        void onProgress(int percent);

        void onError(String message);
    }

}
