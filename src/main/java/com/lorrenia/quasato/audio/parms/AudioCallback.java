package com.lorrenia.quasato.audio.parms;

/**
 * Everything a recording session hears from the engine: the end of the backing track, errors, the
 * score of each line and the pitch sung.
 */
public interface AudioCallback extends IPlayEndCallback, IErrorCallback, IScoreCallback, INoteCallback {
}
