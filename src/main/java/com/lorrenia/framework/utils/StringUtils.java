package com.lorrenia.framework.utils;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.Locale;

/**
 * String checks, number formatting and the spans the lists use to mark a keyword or a word.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean containsSpace(String s) {
        return s != null && s.matches(".*\\s.*");
    }

    /**
     * 0 when the text is not a number.
     */
    public static long parseLong(String s) {
        if (isBlank(s)) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    /**
     * Counts under 1000 as they are; above, one decimal with K, M or B: 1234 gives "1.2K".
     */
    public static String format(long num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        String[] units = {"K", "M", "B"};
        double value = num;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static String formatNumber(long num) {
        return format(num);
    }

    public static String formatNum(long num) {
        return format(num);
    }

    public static String formatCount(long num) {
        return format(num);
    }

    /**
     * Adds key=value to the url's query, keeping what is there.
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (isEmpty(url) || isEmpty(key)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value == null ? "" : value).build().toString();
    }

    /**
     * The url without its query and fragment, so two links to the same file compare equal.
     */
    public static String normalizeUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) cut = Math.min(cut, q);
        if (f >= 0) cut = Math.min(cut, f);
        return url.substring(0, cut);
    }

    /**
     * Colours every occurrence of keyword in text (case ignored), in bold when asked.
     */
    public static SpannableStringBuilder highlight(CharSequence text, String keyword, @ColorRes int colorId, boolean bold) {
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text == null ? "" : text);
        if (isEmpty(keyword)) {
            return builder;
        }
        String lower = builder.toString().toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int color = ResourceUtils.getColor(colorId);
        int start = lower.indexOf(key);
        while (start >= 0) {
            int end = start + key.length();
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = lower.indexOf(key, end);
        }
        return builder;
    }

    public static SpannableStringBuilder highlightKeyword(CharSequence text, String keyword, @ColorRes int colorId, boolean bold) {
        return highlight(text, keyword, colorId, bold);
    }

    public static SpannableStringBuilder highlightName(CharSequence text, String keyword, @ColorRes int colorId, boolean bold) {
        return highlight(text, keyword, colorId, bold);
    }

    /**
     * The text with every occurrence of word in the given colour.
     */
    public static SpannableStringBuilder buildColoredText(CharSequence text, String word, @ColorRes int colorId) {
        return highlight(text, word, colorId, false);
    }

    public static SpannableStringBuilder setTextColor(SpannableStringBuilder builder, int start, int end, @ColorRes int colorId) {
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder setClickSpan(SpannableStringBuilder builder, int start, int end, ClickableSpan span) {
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The first occurrence of word in origin at the given size in dp.
     */
    public static SpannableStringBuilder setTextSize(CharSequence origin, String word, int sizeDp) {
        SpannableStringBuilder builder = origin instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) origin : new SpannableStringBuilder(origin);
        int start = builder.toString().indexOf(word);
        if (start >= 0) {
            builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static boolean isValidEmail(CharSequence email) {
        return !isBlank(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String toDisplayText(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Replaces the first occurrence of word in builder with value (null gives an empty text) and
     * styles the new text: a Typeface style (0 for none), a size in dp (-1 for none), an extra span
     * such as a clickable one (null for none) and a colour resource (-1 for none).
     */
    public static SpannableStringBuilder replaceWordToSpan(SpannableStringBuilder builder, String word, String value,
                                                           int typeface, int textSizeDp, Object span, @ColorRes int colorId) {
        return highlightText(builder, word, value, typeface, textSizeDp, span, colorId);
    }

    /**
     * As {@link #replaceWordToSpan}, with a value that may carry spans of its own (kept in place).
     */
    public static SpannableStringBuilder highlightText(SpannableStringBuilder builder, String word, CharSequence value,
                                                       int typeface, int textSizeDp, Object span, @ColorRes int colorId) {
        int start = word == null ? -1 : builder.toString().indexOf(word);
        if (start < 0) {
            return builder;
        }
        CharSequence text = value == null ? "" : value;
        builder.replace(start, start + word.length(), text);
        int end = start + text.length();
        if (end > start) {
            if (typeface != Typeface.NORMAL) {
                builder.setSpan(new StyleSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textSizeDp != -1) {
                builder.setSpan(new AbsoluteSizeSpan(textSizeDp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span != null) {
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (colorId != -1) {
                builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * The span-by-range forms of the message texts: each styles text[start, end) and returns the
     * builder; a style of Typeface.NORMAL, a size of -1, a null span or a colour of -1 adds nothing.
     */
    public static SpannableStringBuilder applyStyle(CharSequence text, int start, int end, int style) {
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text == null ? "" : text);
        if (style != Typeface.NORMAL && start >= 0 && end > start) {
            builder.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder applyClickableSpan(SpannableStringBuilder builder, int start, int end, ClickableSpan span) {
        if (span != null && start >= 0 && end > start) {
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder applyTextSize(SpannableStringBuilder builder, int start, int end, int sizeDp) {
        if (sizeDp != -1 && start >= 0 && end > start) {
            builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder applyTextColor(SpannableStringBuilder builder, int start, int end, @ColorRes int colorId) {
        if (colorId != -1 && start >= 0 && end > start) {
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The stored birthday "YYYYMMDD" as the edit screen shows it, "YYYY.M.D" (so "19990307" gives
     * "1999.3.7"). Any other text comes back unchanged.
     */
    public static String formatBirthday(String birthday) {
        if (birthday == null || birthday.length() != 8 || !birthday.matches("\\d{8}")) {
            return birthday;
        }
        return birthday.substring(0, 4) + "." + Integer.parseInt(birthday.substring(4, 6)) + "." + Integer.parseInt(birthday.substring(6, 8));
    }

    /**
     * A contact name that names no one: empty, or made only of digits, signs and spaces (a number
     * saved as the name).
     */
    public static boolean isInvalidName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetter(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The text as an int, 0 when it is no number or does not fit.
     */
    public static int stringToInteger(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * The text with the first occurrence of word in the given Typeface style (1 is bold).
     */
    public static SpannableStringBuilder highlightSpan(CharSequence text, String word, int style) {
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text == null ? "" : text);
        int start = isEmpty(word) ? -1 : builder.toString().indexOf(word);
        if (start >= 0) {
            builder.setSpan(new StyleSpan(style), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The text with the first occurrence of word in the given Typeface style and clickable through
     * span; spans already on the text stay.
     */
    public static SpannableStringBuilder applyClickableSpan(CharSequence text, String word, int style, ClickableSpan span) {
        SpannableStringBuilder builder = highlightSpan(text, word, style);
        int start = isEmpty(word) ? -1 : builder.toString().indexOf(word);
        if (start >= 0) {
            builder.setSpan(span, start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The first occurrence of word in origin in the given Typeface style (Typeface.BOLD, ...).
     */
    public static SpannableStringBuilder setTextStyle(CharSequence origin, String word, int style) {
        SpannableStringBuilder builder = origin instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) origin : new SpannableStringBuilder(origin);
        int start = word == null ? -1 : builder.toString().indexOf(word);
        if (start >= 0) {
            builder.setSpan(new StyleSpan(style), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The first occurrence of word in origin in the given colour.
     */
    public static SpannableStringBuilder setTextColor(CharSequence origin, String word, @ColorRes int colorId) {
        SpannableStringBuilder builder = origin instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) origin : new SpannableStringBuilder(origin);
        int start = word == null ? -1 : builder.toString().indexOf(word);
        if (start >= 0) {
            setTextColor(builder, start, start + word.length(), colorId);
        }
        return builder;
    }
}
