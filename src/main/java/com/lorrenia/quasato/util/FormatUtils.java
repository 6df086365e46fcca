/*
 * Formats numbers and times for display: counts with K/M/G suffixes, byte sizes in MB/GB/TB, Unix
 * times in seconds as relative phrases or dates, and grade labels as styled spans. Text for
 * relative times comes from string and plural resources through ResourceUtils. Dates are formatted
 * by DateUtils2 with DatePattern constants. The time methods compare their argument with the
 * current device clock.
 */
package com.lorrenia.quasato.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.tencent.bugly.crashreport.BuglyLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.date.DatePattern;
import com.lorrenia.framework.utils.date.DateUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.dialog.GradeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 格式化常用的数据显示
 */
public class FormatUtils {

    /**
     * 格式化计数
     */
    public static String formatCount(double valueCount) {
        String text = "";
        // The G threshold is strictly above one billion, while the M and K thresholds are
        // inclusive. For example, 1234567 becomes 1.234567 and prints "1.2M", 1500 prints "1.5K",
        // and 999.9 falls through and is truncated to "999".
        if (valueCount > 1000 * 1000 * 1000) {
            text = new DecimalFormat(".0").format(valueCount / (1000 * 1000 * 1000)) + "G";
        } else if (valueCount >= 1000 * 1000) {
            text = new DecimalFormat(".0").format(valueCount / (1000 * 1000)) + "M";

        } else if (valueCount >= 1000) {
            text = new DecimalFormat(".0").format(valueCount / 1000f) + "K";
        } else {
            text = String.valueOf((int) valueCount);
        }
        return text;
    }

    /**
     * 格式化计数
     */
    public static String formatCount(int valueCount) {
        return formatCount((double) valueCount);
    }

    /**
     * 格式化大小
     */
    public static String formatSize(double valueCount) {
        String text = "";
        // Units are binary, so 1 KB is 1024 bytes. Anything under 1 KB prints "0MB", and
        // everything from 1 KB up to just under 1 GB is shown in MB. For example, 524288 bytes
        // gives 0.5 and prints "0.50MB".
        double gb = 1024 * 1024 * 1024.0;
        double mb = 1024 * 1024.0;
        double kb = 1024.0;
        double tb = 1024 * 1024 * 1024 * 1024.0;

        BigDecimal b;

        if (valueCount / kb < 1) {
            text = "0MB";
        } else if (valueCount / gb < 1) {
            // Going through Double.toString makes BigDecimal round the printed decimal value
            // rather than the exact binary double. With this, half-up rounding turns 1.005 into
            // 1.01.
            b = new BigDecimal(Double.toString(valueCount / mb));
            text = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        } else if (valueCount / tb < 1) {
            b = new BigDecimal(Double.toString(valueCount / gb));
            text = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        } else {
            b = new BigDecimal(valueCount / tb);
            text = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }
        return text;
    }

    /**
     * 格式化创建时间：今天显示几分钟/几小时前，昨天显示"昨天"加时间，更早显示日期
     */
    public static String formatTimeAgo(long createTime) {
        try {
            StringBuilder builder = new StringBuilder();
            // createTime, now and between are in seconds, while todayStart and yesterDayStart are
            // in milliseconds, hence the 1000 factors in the comparisons below.
            long now = System.currentTimeMillis() / 1000;
            long between = now - createTime;
            Date currDate = new Date(System.currentTimeMillis());
            Date matchDate = new Date(createTime * 1000);
            // This is the number of seconds elapsed since local midnight, and subtracting it from
            // now gives today's start. For example, at 10:30:00 it is 37800. A createTime of 09:50
            // then falls today with between 2400 and shows as 40 minutes, and one at 08:00 shows
            // as 2 hours.
            int currSecondOfDay = currDate.getHours() * 60 * 60 + currDate.getMinutes() * 60 + currDate.getSeconds();
            long todayStart = 1000 * now - currSecondOfDay * 1000;
            long yesterDayStart = todayStart - 24 * 60 * 60 * 1000;
            // A createTime in the future skips the relative forms and shows the full
            // year-month-day date.
            if (between >= 0) {
                if (1000 * createTime >= todayStart) {
                    if (between < 60 * 60) {
                        int min = (int) (between / 60);
                        // Anything under a minute, including 0 seconds, still reads as 1 minute.
                        if (min == 0) {
                            min = 1;
                        }
                        builder.append(ResourceUtils.getQuantityString(R.plurals.time_count_minutes, min));
                    } else {
                        int hours = (int) (between / (60 * 60));
                        if (hours == 0) {
                            hours = 1;
                        }
                        builder.append(ResourceUtils.getStringFormatted(R.string.several_hour_ago, hours));

                    }
                } else if (1000 * createTime >= yesterDayStart) {
                    // Yesterday's times show the hour and minute inside the yesterday string.
                    String time = DateUtils2.formatMillis(1000 * createTime, DatePattern.HH_MM);
                    builder.append(ResourceUtils.getStringFormatted(R.string.time_yesterday, time));
                } else {
                    // Date.getYear counts from 1900 for both dates, so equal values mean the same
                    // calendar year, and dates from that year omit the year.
                    if (matchDate.getYear() == currDate.getYear()) {
                        builder.append(DateUtils2.formatMillis(1000 * createTime, DatePattern.MM_DD));
                    } else {
                        builder.append(DateUtils2.formatMillis(1000 * createTime, DatePattern.YYYY_MM_DD));
                    }
                }
            } else {
                builder.append(DateUtils2.formatMillis(1000 * createTime, DatePattern.YYYY_MM_DD));
            }
            return builder.toString();
        } catch (Exception e) {
            // A failure in date handling or resource lookup is logged to Bugly, and the method
            // returns an empty string.
            BuglyLog.e(FormatUtils.class.getSimpleName(), e.getMessage());
        }
        return "";
    }

    /**
     * 格式化日期 时间
     */
    public static String formatDateTime(long createTime) {
        try {
            StringBuilder builder = new StringBuilder();
            Date currDate = new Date(System.currentTimeMillis());
            Date matchDate = new Date(createTime * 1000);
            // Times in the current year omit the year. Both patterns include hour and minute.
            if (matchDate.getYear() == currDate.getYear()) {
                builder.append(DateUtils2.formatMillis(createTime * 1000, DatePattern.MM_DD_HH_MM));
            } else {
                builder.append(DateUtils2.formatMillis(createTime * 1000, DatePattern.YYYY_MM_DD_HH_MM));
            }
            return builder.toString();
        } catch (Exception e) {
            BuglyLog.e(FormatUtils.class.getSimpleName(), e.getMessage());
        }
        return "";
    }

    /**
     * 格式化相对时间：几分钟/几小时/几天前
     */
    public static String formatRelativeTime(boolean insertHasDotSeparate, long createTime) {
        StringBuilder builder = new StringBuilder();
        if (insertHasDotSeparate) {
            builder.append("· ");
        }
        long now = System.currentTimeMillis() / 1000;
        long between = now - createTime;

        // Unlike formatTimeAgo, there is no date fallback here: the result is minutes under an
        // hour, hours under a day, then whole days with no upper limit. For example, 90000 seconds
        // reads as 1 day and 200000 seconds as 2 days.
        if (between < 60 * 60) {
            int min = (int) (between / 60);
            if (min == 0) {
                min = 1;
            }
            builder.append(ResourceUtils.getQuantityString(R.plurals.time_count_minutes, min));
        } else if (between < 24 * 60 * 60) {
            int hours = (int) (between / (60 * 60));
            if (hours == 0) {
                hours = 1;
            }
            builder.append(ResourceUtils.getStringFormatted(R.string.several_hour_ago, hours));
        } else {
            int days = (int) (between / (24 * 60 * 60));
            if (days == 0) {
                days = 1;
            }
            builder.append(ResourceUtils.getStringFormatted(R.string.several_day_ago, days));
        }
        return builder.toString();
    }

    /**
     * 格式化相对时间，超过一周显示日期
     */
    public static String formatRelativeTimeWithDate(boolean insertHasDotSeparate, long createTime) {
        StringBuilder builder = new StringBuilder();
        if (insertHasDotSeparate) {
            builder.append("· ");
        }
        long now = System.currentTimeMillis() / 1000;
        long between = now - createTime;

        if (between < 60 * 60) {
            int min = (int) (between / 60);
            if (min == 0) {
                min = 1;
            }
            builder.append(ResourceUtils.getQuantityString(R.plurals.time_count_minutes, min));
        } else if (between < 24 * 60 * 60) {
            int hours = (int) (between / (60 * 60));
            if (hours == 0) {
                hours = 1;
            }
            builder.append(ResourceUtils.getStringFormatted(R.string.several_hour_ago, hours));
        } else if (between < 7 * 24 * 60 * 60) {
            int days = (int) (between / (24 * 60 * 60));
            if (days == 0) {
                days = 1;
            }
            builder.append(ResourceUtils.getStringFormatted(R.string.several_day_ago, days));
        } else {
            builder.append(DateUtils2.formatMillis(1000 * createTime, DatePattern.MM_DD));
        }
        return builder.toString();
    }

    /**
     * 格式化等级名前缀
     */
    public static SpannableString formatGradePrefixed(String grade, int textColor, int textSize) {
        // A grade whose value from GradeUtils.gradeLabelToValue is below 4 produces an empty
        // string, so nothing is shown for it.
        int gradeLv = GradeUtils.gradeLabelToValue(grade);
        SpannableString spannableString;
        if (gradeLv < 4) {
            spannableString = new SpannableString("");
        } else {
            // 拼接内容, 给名字前面留出位置显示等级
            spannableString = new SpannableString("  " + grade);
            // The spans below cover the whole string, including the two leading spaces.
            int length = spannableString.length();
            // 设置字体
            spannableString.setSpan(new TypefaceSpan("default"), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体大小 (单位 dp)
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体颜色
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 格式化等级名加粗
     */
    public static SpannableString formatGradeBold(String grade, int textColor, int textSize) {
        int gradeLv = GradeUtils.gradeLabelToValue(grade);
        SpannableString spannableString;
        if (gradeLv < 4) {
            spannableString = new SpannableString("");
        } else {
            // Uses the same threshold as formatGradePrefixed, but adds no leading spaces and
            // applies bold in place of the default typeface span.
            spannableString = new SpannableString(grade);
            int length = spannableString.length();
            // 设置字体
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体大小 (单位 dp)
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体颜色
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
