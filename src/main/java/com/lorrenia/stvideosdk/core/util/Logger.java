/*
 * Wraps android.util.Log so that every message is dropped unless setDebugEnabled turned logging
 * on. Each message is tagged with the class name of the code that called the logging method.
 */
package com.lorrenia.stvideosdk.core.util;

import android.util.Log;

public class Logger {
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String message) {
        if (isDebugEnabled())
            Log.d(callerClassName(), message);
    }

    public static void error(String message) {
        if (isDebugEnabled())
            Log.e(callerClassName(), message);
    }

    public static void exception(Throwable throwable) {
        if (isDebugEnabled())
            Log.e(callerClassName(), "error", throwable);
    }

    public static void errorWithThrowable(String message, Throwable throwable) {
        if (isDebugEnabled())
            Log.e(callerClassName(), message, throwable);
    }

    private static String callerClassName() {
        // Building this stack trace costs time, but it happens only after the debug check passes.
        final StackTraceElement[] stElements = new Throwable().getStackTrace();
        // Index 0 is this method, 1 the public logging method and 2 its caller, which is
        // FileTextureCallback for its getImageTexture log. This holds only while each public
        // method calls callerClassName directly.
        return stElements[2].getClassName();
    }

    private static Boolean isDebugEnabled() {
        return debugEnabled;
    }
}
