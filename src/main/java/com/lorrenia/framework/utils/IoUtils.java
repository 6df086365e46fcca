package com.lorrenia.framework.utils;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes c if it is not null, ignoring any error.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
