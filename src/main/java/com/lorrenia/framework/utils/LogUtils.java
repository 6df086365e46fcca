/*
 * Static wrappers around android.util.Log that use the calling class's name as the tag, except for
 * the explicit-tag variants. Every logging method checks isLoggable first. Because it returns
 * false, none of them write anything, while toJson works regardless.
 */
package com.lorrenia.framework.utils;

import android.util.Log;

import com.google.gson.Gson;

public class LogUtils {

    public static void info(String msg) {
        if(isLoggable()) {
            Log.i(getCallerClassName(), msg);
        }
    }

    public static void debug(String msg) {
        if(isLoggable()) {
            Log.d(getCallerClassName(), msg);
        }
    }

    public static void verbose(String msg) {
        if(isLoggable()) {
            Log.v(getCallerClassName(), msg);
        }
    }

    public static void error(String msg) {
        if(isLoggable()) {
            Log.e(getCallerClassName(), msg);
        }
    }

    public static void errorWithCause(String msg, Throwable e){
        if(isLoggable()) {
            Log.e(getCallerClassName(), msg, e);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    /** The message, under a tag (empty for none). */
    public static void e(String tag, String msg) {
        // An empty or null tag logs the bare message. Otherwise the text becomes "tag: msg", for
        // example "Net: down", still logged under the caller's class name.
        error(tag == null || tag.isEmpty() ? msg : tag + ": " + msg);
    }

    /** The message, under the given tag. */
    public static void debug(String tag, String msg) {
        if(isLoggable()) {
            Log.d(tag, msg);
        }
    }

    /** The message, under the given tag. */
    public static void error(String tag, String msg) {
        if(isLoggable()) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String msg) {
        if(isLoggable()) {
            Log.w(getCallerClassName(), msg);
        }
    }

    private static String getCallerClassName() {
        // Element 0 is this method and element 1 is the LogUtils method that called it, so element
        // 2 is the class that called that logging method.
        StackTraceElement stackTraceElement[] = new Throwable().getStackTrace();
        return stackTraceElement[2].getClassName();
    }

    /**
     * Returning false turns every logging method in this class into a no-op.
     */
    private static Boolean isLoggable() {
        return false;
    }

    public static String toJson(Object object) {
        // Creates a new Gson with default settings on each call.
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
