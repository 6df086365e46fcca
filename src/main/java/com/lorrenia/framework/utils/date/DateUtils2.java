/*
 * Formats dates, millisecond timestamps and durations as text, and checks whether a time span has
 * passed. formatDate goes through one SimpleDateFormat kept per thread, resetting its pattern on
 * every call, while formatMillis builds a new formatter each time.
 */
package com.lorrenia.framework.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {



    // 每个线程复用自己的SimpleDateFormat，避免多线程共享同一实例
    private static final ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal();
    private static final Object lock = new Object();

    /**
     * The ThreadLocal gives each thread its own formatter, created once and then reused. Because
     * the same object is reused, applyPattern must run on every call so that the pattern passed in
     * wins over the one from the last call.
     */
    private static SimpleDateFormat getFormat(String pattern) throws RuntimeException {
        SimpleDateFormat dateFormat = formatHolder.get();
        if (dateFormat == null) {
            synchronized(lock) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat(pattern);
                    // With strict parsing on, the shared formatter rejects out-of-range fields.
                    dateFormat.setLenient(false);
                    formatHolder.set(dateFormat);
                }
            }
        }

        dateFormat.applyPattern(pattern);
        return dateFormat;
    }

    public static String formatMillis(Long millSec, DatePattern dateStyle) {
        return formatMillis(millSec, dateStyle.getValue());
    }

    public static String formatMillis(Long millSec, String pattern) {
        // A null time or pattern gives null instead of throwing.
        if (millSec == null || pattern == null) {
            return null;
        } else {
            return new SimpleDateFormat(pattern).format(new Date(millSec));
        }
    }


    public static String formatDate(Date date, String pattern) {
        String dateString = null;
        if (date != null) {
            try {
                // Any failure, such as an invalid pattern, is swallowed and the method returns
                // null, as it does for a null date.
                dateString = getFormat(pattern).format(date);
            } catch (Exception e) {
            }
        }
        return dateString;
    }

    public static String formatDate(Date date, DatePattern dateStyle) {
        String dateString = null;
        if (dateStyle != null) {
            dateString = formatDate(date, dateStyle.getValue());
        }
        return dateString;
    }

    public static boolean isExpired(long lastTime, long durationTime) {
        // Uses the absolute gap, so a lastTime that lies in the future by more than durationTime
        // also counts as expired.
        return Math.abs(System.currentTimeMillis() - lastTime) > durationTime;
    }


    /***
     * 获取系统当前时间的毫秒数
     */

    public static long currentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static String formatDuration(long ms) {
        String result;
        if (0L >= ms) {
            result = "00:00";
        } else {
            // Rounds to whole seconds: 499 ms gives 0 and prints "00:00", while 90500 ms gives 91
            // and prints "01:31".
            long sec = Math.round((float)ms * 1.0F / 1000.0F);
            if (0L == sec) {
                result = "00:00";
            } else {
                long ss = sec % 60L;
                long mm = sec /= 60L;
                String ssStr;
                if (ss < 10L) {
                    ssStr = "0" + ss;
                } else {
                    ssStr = ss + "";
                }

                String sb;
                if (60L > mm) {
                    if (mm < 10L) {
                        sb = "0" + mm;
                    } else {
                        sb = mm + "";
                    }

                    result = sb + ":" + ssStr;
                } else {
                    // Once past 60 minutes, hh holds the minutes left over and mm the hours.
                    // 3725000 ms gives 3725 s, so ss=5, mm=62, then hh=2 and mm=1, which prints
                    // "01:02:05".
                    long hh = mm % 60L;
                    mm /= 60L;
                    String mmStr;
                    if (hh < 10L) {
                        mmStr = "0" + hh;
                    } else {
                        mmStr = hh + "";
                    }

                    if (mm < 10L) {
                        sb = "0" + mm;
                    } else {
                        sb = mm + "";
                    }

                    result = sb + ":" + mmStr + ":" + ssStr;
                }
            }
        }

        return result;
    }

}
