package com.lorrenia.quasato.publish.upload;

/**
 * Told by UploadTaskManager, on the main thread, when a publish task's progress or state changes.
 */
public interface UploadListener {

    void onProgress(long id, int progress);

    void onStateChanged(long id, UploadState state);
}
