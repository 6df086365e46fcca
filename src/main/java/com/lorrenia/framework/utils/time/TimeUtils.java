package com.lorrenia.framework.utils.time;

/**
 * Time unit conversions for display.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whole seconds in a span of milliseconds, rounded down: 15000 gives 15, 14999 gives 14.
     */
    public static long msToSeconds(long ms) {
        return ms / 1000L;
    }
}
