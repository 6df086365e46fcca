package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.server.DisplayClock;

/**
 * Hears the outcome of the tasks a controller posts to its server's worker: seeks (the position),
 * status changes and other tasks.
 */
public interface AsyncTaskListener extends LongResultListener, ServerResultListener {

    void onPositionResult(AsyncResult<Long> result);

    void onTaskResult(AsyncResult<Void> result);

    void onStatusResult(AsyncResult<DisplayClock.Status> result);

    @Override
    default void onLongResult(AsyncResult<Long> result) {
        onPositionResult(result);
    }

    @Override
    default void onServerResult(AsyncResult<DisplayClock.Status> result) {
        onStatusResult(result);
    }
}
