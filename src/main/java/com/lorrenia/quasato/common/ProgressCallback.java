package com.lorrenia.quasato.common;

/**
 * Receives the progress of a long task, from 0 to 100.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
