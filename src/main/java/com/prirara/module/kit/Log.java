/*
 * Forwards debug, warning and error messages to android.util.Log under the caller's tag;
 * String.valueOf turns a null message into the text null.
 */
package com.prirara.module.kit;

/**
 * The ad kit's log: android.util.Log under the caller's tag.
 */
public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
