package com.lorrenia.framework.utils;

/**
 * Small text helpers for values the server sends.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * A url as the app can open it: null becomes "", surrounding blanks are dropped and a
     * protocol-relative url ("//host/path") gets https.
     */
    public static String fixUrl(String url) {
        if (url == null) {
            return "";
        }
        String fixed = url.trim();
        if (fixed.startsWith("//")) {
            fixed = "https:" + fixed;
        }
        return fixed;
    }
}
