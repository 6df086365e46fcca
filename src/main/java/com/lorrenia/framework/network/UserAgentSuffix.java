package com.lorrenia.framework.network;

/**
 * Text appended to the User-Agent of every API request; empty unless set.
 */
public class UserAgentSuffix {

    private static volatile String suffix = "";

    public static String get() {
        return suffix;
    }

    public static void set(String value) {
        suffix = value == null ? "" : value;
    }
}
