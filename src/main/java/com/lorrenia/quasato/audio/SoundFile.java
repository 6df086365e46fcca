/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec and reduces it to one
 * gain per block of SAMPLES_PER_FRAME samples. create checks that the file exists, then runs
 * decode once on a fresh instance, so the getters only read what decode left behind. decode feeds
 * compressed samples to the codec and drains decoded output in the same loop. It folds each group
 * of channel values into one amplitude and each block into the square root of its peak. A listener
 * can stop decoding early; the gains read up to then are kept.
 */
package com.lorrenia.quasato.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio file decoded into the loudness of each frame of {@link #SAMPLES_PER_FRAME} samples,
 * which the wave views draw.
 */
public class SoundFile {

    /**
     * Counts multichannel samples, not single values: a stereo block reads 2048 shorts. At 44100
     * Hz one gain spans about 23 ms.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Told how far decoding has come; returning false stops it.
     */
    public interface ProgressListener {
        /**
         * The fraction is the time of the compressed sample just fed, divided by the track's
         * duration. It is only asked when the format reports a duration.
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Equals frameGains.length once decode has finished.
     */
    private int numFrames;
    /**
     * Starts empty so getFrameGains never gives null. Each value is the square root of a block's
     * peak absolute 16-bit value, so it runs 0 to 181: a peak of 32768 gives 181.
     */
    private int[] frameGains = new int[0];
    private int sampleRate;
    /**
     * Taken from the track format; it sets how many shorts make up one sample in the decode loop.
     */
    private int channels;

    /**
     * Instances come only from create, which decodes before handing them out.
     */
    private SoundFile() {
    }

    /**
     * A missing file fails before any extractor or codec is made; decoding errors arrive as
     * IOException.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        SoundFile soundFile = new SoundFile();
        soundFile.decode(file, listener);
        return soundFile;
    }

    public int getNumFrames() {
        return numFrames;
    }

    /**
     * Returns the field itself, so a caller's changes to the array show up here.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    private void decode(File file, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is selected; any later audio
            // tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + file);
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // 0 when the duration is unknown, which turns off progress reports and keeps the
            // division at the listener call from dividing by zero.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            List<Integer> gains = new ArrayList<>();
            int frameMax = 0;
            int frameSamples = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // Each pass offers one input buffer (waiting up to 10 ms) and then takes at most one
            // output buffer. The loop ends only when an output buffer carries END_OF_STREAM.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(in, 0);
                        // A negative size means the extractor has no more samples. The empty
                        // end-of-stream buffer makes the codec hand out what it still holds.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long timeUs = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            // Advancing after queueing makes the next readSampleData return the
                            // following sample.
                            extractor.advance();
                            if (listener != null && durationUs > 0
                                    && !listener.reportProgress((double) timeUs / durationUs)) {
                                // Leaves the whole loop without draining the codec, so samples
                                // still inside it are dropped. The partial block is still added
                                // after the loop.
                                break;
                            }
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                // Negative indexes (no buffer yet, or a format change) are passed over, and the
                // loop tries again.
                if (outIndex >= 0) {
                    ByteBuffer out = codec.getOutputBuffer(outIndex);
                    // The end-of-stream buffer can have size 0. It is still released below and its
                    // flag is still checked.
                    if (out != null && info.size > 0) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        // The buffer is limited to the valid bytes and read as 16-bit
                        // little-endian values.
                        ShortBuffer samples = out.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        while (samples.hasRemaining()) {
                            // The loudest channel of each sample counts.
                            int value = 0;
                            // The hasRemaining guard stops a short final group from reading past
                            // the buffer. Stereo values 1200 and -3000 give 3000.
                            for (int c = 0; c < channels && samples.hasRemaining(); c++) {
                                value = Math.max(value, Math.abs((int) samples.get()));
                            }
                            frameMax = Math.max(frameMax, value);
                            if (++frameSamples == SAMPLES_PER_FRAME) {
                                // A block peak of 10000 gives a gain of 100.
                                gains.add((int) Math.sqrt(frameMax));
                                frameMax = 0;
                                frameSamples = 0;
                            }
                        }
                    }
                    // Every dequeued output buffer is given back, empty ones too; the codec only
                    // has a fixed set to fill.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            // The last, shorter block counts too. For example, 2500 samples give two full blocks
            // plus one of 452, so three gains.
            if (frameSamples > 0) {
                gains.add((int) Math.sqrt(frameMax));
            }
            numFrames = gains.size();
            frameGains = new int[numFrames];
            for (int i = 0; i < numFrames; i++) {
                frameGains[i] = gains.get(i);
            }
        } catch (RuntimeException e) {
            throw new IOException("Cannot decode " + file, e);
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                    // a codec that never started cannot stop
                }
                // Runs in finally, so the codec and the extractor are released on every path,
                // failures included.
                codec.release();
            }
            extractor.release();
        }
    }
}
