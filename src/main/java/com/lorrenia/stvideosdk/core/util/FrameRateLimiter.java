/*
 * Decides whether to skip a frame by comparing the average time per counted frame, since a start
 * time, with the target frame time. shouldSkipFrame changes state only by taking the start time
 * when the count is 0. advanceFrame counts a frame and resets the count after frameRate*2 frames,
 * which starts a new averaging window.
 */
package com.lorrenia.stvideosdk.core.util;

public class FrameRateLimiter {
    private int frameCount = 0;
    private long startTime = 0;
    private int frameRate = 25;

    public FrameRateLimiter(int frameRate){
        this.frameRate = frameRate;
    }

    public boolean shouldSkipFrame() {
        boolean isSkip = true;

        long curTime = System.currentTimeMillis();
        if (frameCount == 0) {
            startTime = curTime;
        }

        long interval;
        if (frameCount > 1) {
            // For example, frameRate 25 gives a 40 ms target. Five frames over 150 ms average 30
            // ms, which is under 40, so the frame is skipped.
            interval = (curTime - startTime) / frameCount;
        } else {
            // With fewer than two counted frames there is no average yet, so this large interval
            // lets the frame through.
            interval = 100000;
        }

        // Integer division means a frameRate of 0 throws ArithmeticException, and 30 gives a 33 ms
        // target.
        isSkip = interval >= 1000 / frameRate ? false : true;

        return isSkip;
    }

    public void advanceFrame(){
        frameCount++;
        // With frameRate 25, the count resets when it reaches 51, and the next shouldSkipFrame
        // takes a new start time.
        if (frameCount > frameRate*2) {
            frameCount = 0;
        }
    }
}
