/*
 * Logging facade whose every tag-and-message method has an empty body, so all calls discard their
 * text. The single-argument overloads forward with a fixed default tag, and d, e and w forward to
 * debug, error and warn.
 */
package com.lorrenia.framework.utils;

public final class LogUtils2 {

    public static void info(String tag, String msg) {
    }

    public static void info(String msg) {
        info("Melodia", msg);
    }

    public static void debug(String tag, String msg) {
    }

    public static void debug(String msg) {
        debug("Melodia", msg);
    }

    public static void warn(String tag, String msg) {
    }

    /**
     * The format arguments are accepted but never applied to msg.
     */
    public static void infoWithArgs(String tag, String msg, Object... args) {
    }

    public static void warn(String msg) {
        warn("Melodia", msg);
    }

    public static void verbose(String tag, String msg) {
    }

    public static void verbose(String msg) {
        verbose("Melodia", msg);
    }

    public static void error(String tag, String msg) {
    }

    public static void error(String msg) {
        error("Melodia", msg);
    }

    public static void wtf(String msg) {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }
}
