/*
 * Produces strictly increasing millisecond timestamps, measured from the first call after
 * construction or reset.
 */
package com.lorrenia.stvideosdk.core.encode;

/**
 * 系统的时间戳来源
 */
public class SystemTimestampSource implements TimestampSource {

    private boolean started = false;
    private long startMillis = 0L;
    private long lastTimestamp = 0L;
    private long spare = 0L;

    public void reset() {
        this.started = false;
        this.startMillis = 0L;
        this.lastTimestamp = 0L;
    }

    @Override
    public long nextTimestamp() {
        long timestamp;
        if (!started) {
            started = true;
            startMillis = System.currentTimeMillis();
            // The first call returns 1 rather than 0 and fixes the start time.
            timestamp = 1L;
        } else {
            timestamp = System.currentTimeMillis() - startMillis;
        }

        // 保证时间戳严格递增
        if (timestamp <= lastTimestamp) {
            // Two calls within the same millisecond would repeat a value; e.g. with last 40 and
            // elapsed 40, this returns 41.
            timestamp = lastTimestamp + 1L;
        }
        lastTimestamp = timestamp;
        return timestamp;
    }
}
