package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;

/**
 * A task posted to an audio server's worker thread without waiting for it. Its outcome goes to
 * the listener's onTaskResult, when there is a listener.
 */
public abstract class WorkerTask implements Runnable {

    private final AsyncTaskListener listener;

    protected WorkerTask(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AsyncResult<Void> result = new AsyncResult<>();
        try {
            doExecute();
            result.setSuccess(true);
        } catch (SMAudioException e) {
            result.setError(e);
        }
        if (listener != null) {
            listener.onTaskResult(result);
        }
    }

    protected abstract void doExecute() throws SMAudioException;
}
