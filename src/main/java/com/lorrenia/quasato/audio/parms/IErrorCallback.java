package com.lorrenia.quasato.audio.parms;

import android.support.annotation.Keep;

/**
 * Called by the audio engine, on its own thread.
 */
@Keep
public interface IErrorCallback {
    @Keep
    void onError(int errcode);
}
