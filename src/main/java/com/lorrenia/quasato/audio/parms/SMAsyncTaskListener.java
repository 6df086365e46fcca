package com.lorrenia.quasato.audio.parms;

/**
 * The recorder screen's side of {@link AsyncTaskListener}: a finished seek and a finished task.
 */
public interface SMAsyncTaskListener extends AsyncTaskListener {

    void onSeekResult(AsyncResult<Long> position);

    void onVoidResult(AsyncResult<Void> asyncResult);

    @Override
    default void onPositionResult(AsyncResult<Long> result) {
        onSeekResult(result);
    }

    @Override
    default void onTaskResult(AsyncResult<Void> result) {
        onVoidResult(result);
    }
}
