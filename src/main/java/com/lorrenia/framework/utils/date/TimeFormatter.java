package com.lorrenia.framework.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Times and durations as text.
 */
public class TimeFormatter {

    /**
     * A point in time (given in unit since the epoch) in the pattern.
     */
    public static String format(long time, TimeUnit unit, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(unit.toMillis(time)));
    }

    /**
     * HH:mm for today, MM-dd for this year, yyyy-MM-dd before.
     */
    public static String format(long time, TimeUnit unit) {
        long millis = unit.toMillis(time);
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(java.util.Calendar.YEAR) != then.get(java.util.Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(java.util.Calendar.DAY_OF_YEAR) != then.get(java.util.Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return format(millis, TimeUnit.MILLISECONDS, pattern);
    }

    /**
     * A duration in ms as m:ss, or h:mm:ss from an hour up.
     */
    public static String formatDuration(long durationMs) {
        long total = Math.max(0, durationMs / 1000);
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static long millisToSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    /**
     * A duration in seconds, in ms.
     */
    public static long toMillis(double seconds) {
        return (long) (seconds * 1000);
    }
}
