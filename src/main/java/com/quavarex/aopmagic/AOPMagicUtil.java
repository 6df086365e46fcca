package com.quavarex.aopmagic;

import android.util.Log;

/**
 * Logging switch and timer for methods marked with AopTrace.
 */
public final class AOPMagicUtil {

    private static final String TAG = "AOPMagic";
    private static volatile boolean logEnabled = true;

    private AOPMagicUtil() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Runs the block and, while logging is on, logs how long it took.
     */
    public static void trace(String name, Runnable block) {
        long start = System.nanoTime();
        try {
            block.run();
        } finally {
            if (logEnabled) {
                Log.d(TAG, name + " took " + (System.nanoTime() - start) / 1000000 + " ms");
            }
        }
    }
}
