package com.lorrenia.framework.utils;

import java.io.Closeable;

public class IoUtils2 {

    /**
     * Closes c if it is not null; a failure to close is logged, not thrown.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                LogUtils.errorWithCause("close failed", e);
            }
        }
    }
}
