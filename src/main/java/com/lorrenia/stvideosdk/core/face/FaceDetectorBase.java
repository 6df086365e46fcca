/*
 * Shared frame throttling and result handoff for face detectors. detect drops a frame while an
 * earlier one is in flight or when the rate limiter says to skip, then runs processFrame on a
 * lazily created worker thread. Results move from faceData to pendingData under the object lock,
 * and to outputData only inside fetchResult, so the worker never writes the array callers read.
 */
package com.lorrenia.stvideosdk.core.face;

import android.os.Handler;
import android.os.HandlerThread;

import com.lorrenia.stvideosdk.core.util.FrameRateLimiter;

import java.nio.ByteBuffer;

public abstract class FaceDetectorBase {
    private boolean resultReady = false;
    private int frameCount = 0;
    private boolean busy = false;
    private FrameRateLimiter frameLimiter = new FrameRateLimiter(15);
    /**
     * Index 0 holds the face count, followed by five values per face; 16 floats fit three faces.
     */
    final float[] faceData = new float[16];
    final float[] pendingData = new float[16];
    final float[] outputData = new float[16];
    HandlerThread thread;
    Handler handler;

    public boolean isReady() {
        return true;
    }

    public int getImageFormat() {
        return 4369;
    }

    abstract void processFrame(ByteBuffer param, int width, int height, int orientation, boolean isNeedScale);

    public float[] fetchResult() {
        synchronized (this) {
            if (resultReady) {
                frameCount = 0;
                System.arraycopy(pendingData, 0, outputData, 0, pendingData.length);
                resultReady = false;
            } else {
                // 连续多次没有新结果时清空人脸数量
                frameCount++;
                // After three fetches in a row with no new result the count is cleared: the first
                // and second misses keep the last faces, and the third sets outputData[0] to 0.
                if (frameCount > 2) {
                    outputData[0] = 0;
                    frameCount = 0;
                }
            }
            // The same array is returned every time, so a caller that changes it also changes what
            // later fetches return.
            return outputData;
        }
    }

    public void reset() {
        faceData[0] = 0;
        pendingData[0] = 0;
        outputData[0] = 0;
    }

    void publishResult() {
        synchronized (this) {
            resultReady = true;
            System.arraycopy(faceData, 0, pendingData, 0, faceData.length);
        }
    }

    public void detect(final ByteBuffer param, final int width, final int height, final int orientation, final boolean isNeedScale) {
        // busy is set before posting and cleared by the worker, so frames are skipped while an
        // earlier one is still being processed.
        if (this.busy)
            return;

        if (frameLimiter.shouldSkipFrame())
            return;
        else
            frameLimiter.advanceFrame();

        this.busy = true;

        post(new Runnable() {
            @Override
            public void run() {
                processFrame(param, width, height, orientation, isNeedScale);
                busy = false;
                publishResult();
            }
        });
    }

    public void post(Runnable task) {
        // The worker thread is created on first use and then kept.
        if (thread == null) {
            final long t = System.currentTimeMillis();
            thread = new HandlerThread("SketchyFD_" + t);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        handler.post(task);
    }
}
