package com.lorrenia.quasato.audio.parms;

/**
 * The recorder screen's side of {@link AudioCallback}.
 */
public interface SMAudioCallback extends AudioCallback {
}
