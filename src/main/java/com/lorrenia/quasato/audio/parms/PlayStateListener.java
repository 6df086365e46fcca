package com.lorrenia.quasato.audio.parms;

/**
 * Hears a player's state from the engine: the end of playback and errors.
 */
public interface PlayStateListener extends IPlayEndCallback, IErrorCallback {
}
