package com.lorrenia.framework.log;

import com.lorrenia.framework.utils.MapUtils;

/**
 * Logs how long the app took to show its first screen, as a performance event of the splash page.
 */
public class BootTimeLogger {

    /**
     * From the process start to the splash's first draw.
     */
    public static void logColdBootTime(long costMs) {
        EventLogger.getInstance().trackPerformance("splash", MapUtils.of("boot_type", "cold", "boot_time", costMs));
    }

    /**
     * From the splash's onCreate to its first draw.
     */
    public static void logWarmBootTime(long costMs) {
        EventLogger.getInstance().trackPerformance("splash", MapUtils.of("boot_type", "warm", "boot_time", costMs));
    }
}
