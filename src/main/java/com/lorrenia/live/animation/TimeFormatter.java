/*
 * Formats a remaining duration given in seconds as short text with a leading space.
 */
package com.lorrenia.live.animation;

public class TimeFormatter {
    /**
     * Seconds are turned into milliseconds and rounded up within one unit: under a minute gives "
     * <1m", then minutes, then hours up to exactly a day, then days. Examples: 3601 gives " 2 h",
     * 86400 gives " 24 h" and 90000 gives " 2 d"; negative input gives " <1m".
     */
    public static String formatRemainingTime(long remaining) {
        String finalTime = "";
        long tempTime = remaining * 1000L;
        if (tempTime < (60L * 1000L)) {
            finalTime = " <1m";
        } else if (tempTime < (60L * 60L * 1000L)) {
            //            minute
            finalTime = " " + (int) Math.ceil(tempTime / (double) (60L * 1000L)) + " m";
        } else if (tempTime <= (24L * 60L * 60L * 1000L)) {
            //            hour
            finalTime = " " + (int) Math.ceil(tempTime / (double) (60L * 60L * 1000L)) + " h";
        } else if (tempTime > (24L * 60L * 60L * 1000L)) {
            //            天
            finalTime = " " + (int) Math.ceil(tempTime / (double) (24L * 60L * 60L * 1000L)) + " d";
        }
        return finalTime;
    }
}
