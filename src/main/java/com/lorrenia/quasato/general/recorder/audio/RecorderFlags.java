/*
 * Holds two static recorder switches, both false until assigned; getEnabled reads only the first.
 */
package com.lorrenia.quasato.general.recorder.audio;

public class RecorderFlags {
    public static boolean enabled = false;

    public static boolean verbose = false;

    public static boolean getEnabled() {
        return enabled;
    }
}
