/*
 * Reads the samples of one track from a MediaExtractor into pooled frames until the track ends or
 * stop is called. It then releases the extractor, clears the pool and calls onFinished. Each
 * sample read gets its size and timestamp, is put back into the pool, and the pool is passed to
 * onFrameReady.
 */
package com.lorrenia.quasato.muxer;

import android.media.MediaExtractor;
import android.util.Log;

public abstract class SampleReader implements Runnable {
    private static final String TAG = SampleReader.class.getSimpleName();
    protected MediaExtractor extractor;
    private FramePool pool;
    private int trackIndex;
    private volatile boolean running = true;
    private long lastSampleTime;

    protected String name;

    public void stop() {
        Log.d(TAG, "manual stop");
        running = false;
        if (thread != null && thread.isAlive()) {
            // Interrupting the thread lets a blocked wait end, while running stops the loop at its
            // next check.
            thread.interrupt();
        }
    }

    private Thread thread;

    @Override
    public void run() {
        extractor.selectTrack(trackIndex);
        Log.e(TAG, name + "-->start to run--->>>");
        // running is checked only at the top, so a stop during an iteration still finishes that
        // sample.
        for (; running; ) {
            SampleFrame smFrame = pool.obtainFrame();
            int readedCount = 0;
            try {
                // If this throws, the sample is skipped and the frame is not passed on.
                readedCount = extractor.readSampleData(smFrame.getBuffer(), 0);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, name + "--->>readedCount = " + readedCount);
                e.printStackTrace();
                // Advancing skips the unreadable sample, so the loop does not read it again.
                extractor.advance();
                continue;
            }
            if (readedCount < 0) {
                // A negative count means the track has no more samples.
                break;
            }
            smFrame.getBufferInfo().size = readedCount;
            lastSampleTime = extractor.getSampleTime();
            // A negative time is moved up by one, e.g. -1 becomes 0 and -5 becomes -4.
            smFrame.getBufferInfo().presentationTimeUs = lastSampleTime >= 0 ? lastSampleTime : (lastSampleTime + 1);
            if (running && listener != null) {
                // When stopped or without a listener, the frame is neither recycled nor announced.
                pool.recycleFrame(smFrame);
                listener.onFrameReady(pool);
            }

            extractor.advance();
        }
        // Runs after a normal end and after stop; an exception other than IllegalArgumentException
        // leaves the loop before this.
        release();
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void release() {
        if (extractor != null) {
            extractor.release();
            // Nulling the fields makes a second release do nothing.
            extractor = null;
        }
        if (pool != null) {
            pool.clear();
            pool = null;
        }
    }

    private FrameListener listener;
}
