package com.lorrenia.recorder.recorderlib.helper;

import android.os.AsyncTask;

import com.lorrenia.recorder.recorderlib.RecordComposeTask;

/**
 * Starts composing a saved recording in the background.
 */
public final class ComposeTaskRunner {
    private ComposeTaskRunner() {
    }

    /**
     * The id is passed to execute as well, since ComposeTask reads it from there.
     */
    public static void execute(long recordId) {
        new RecordComposeTask(recordId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordId);
    }
}
