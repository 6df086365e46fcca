package com.lorrenia.quasato.media;

/**
 * Stands in for loading the karaoke/video engine's native libraries (native code, not to be had
 * here). There is nothing to load, so load() answers false and MediaHelper reports the engine as
 * missing: the audio servers then fail with their "load so" error code instead of crashing.
 */
final class NativeLibraries {

    private NativeLibraries() {
    }

    static boolean load() {
        return false;
    }
}
