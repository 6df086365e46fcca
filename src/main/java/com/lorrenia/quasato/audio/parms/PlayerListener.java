package com.lorrenia.quasato.audio.parms;

/**
 * Hears a playing server: the end of what it plays and its errors.
 */
public interface PlayerListener extends IPlayEndCallback, IErrorCallback {
}
