package com.lorrenia.framework.utils;

/**
 * Text shown on one line of a list item (a name, a message preview): line breaks become spaces and
 * the ends are trimmed; null gives an empty text.
 */
public class DisplayTextUtils {

    public static String format(CharSequence text) {
        if (text == null) {
            return "";
        }
        return text.toString().replaceAll("[\\r\\n]+", " ").trim();
    }
}
