package com.lorrenia.quasato.util;

/**
 * Counts as shown next to a recording (plays, likes): 999, 1.2K, 3.4M.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static String formatCount(long count) {
        return FormatUtils.formatCount((double) count);
    }
}
