/*
 * Runs a seek on whatever thread executes it and reports the outcome once to an optional
 * LongResultListener, while subclasses decide how the seek is actually done.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.LongResultListener;

public abstract class AsyncSeekTask implements Runnable {

    private long seekTimeMs;
    private long delayTimeMs;
    private LongResultListener listener;

    public AsyncSeekTask(long seekTimeMs, long delayTimeMsToRecord, LongResultListener asyncTaskListener) {
        this.seekTimeMs = seekTimeMs;
        this.delayTimeMs = delayTimeMsToRecord;
        this.listener = asyncTaskListener;
    }

    @Override
    public void run() {
        AsyncResult<Long> result = new AsyncResult<>();
        try {
            seek(seekTimeMs, delayTimeMs);
            result.setSuccess(true);
        } catch (SMAudioException e) {
            result.setException(e);
        }
        // The requested seek time is attached on success and on failure alike; any exception other
        // than SMAudioException escapes run, and the listener is then never called.
        if (listener != null) {
            result.setData(seekTimeMs);
            listener.onLongResult(result);
        }
    }

    protected abstract void seek(long seekTimeMs, long delayTimeMsToRecord) throws SMAudioException;
}
