package com.lorrenia.quasato.audio.parms;

/**
 * Hears a mix (vocal and backing track put together into one file): its progress (0-100), the
 * finished file, or the engine's error code. The finished file is told as onComplete, which is
 * onSuccess unless a listener takes onComplete itself.
 */
public interface AssembleListener {

    void onProgress(int percentage);

    void onError(int errcode);

    default void onSuccess(String outputFilePath) {
    }

    default void onComplete(String outputFilePath) {
        onSuccess(outputFilePath);
    }
}
