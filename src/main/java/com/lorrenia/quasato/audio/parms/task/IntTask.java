package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;

import java.util.concurrent.Callable;

/**
 * Hands one number (a volume, a latency) to the server on the worker thread; an engine error is
 * kept in the result.
 */
public abstract class IntTask implements Callable<AsyncResult<Void>> {

    private final int value;

    public IntTask(int value) {
        this.value = value;
    }

    @Override
    public AsyncResult<Void> call() {
        AsyncResult<Void> result = new AsyncResult<>();
        try {
            execute(value);
            result.setSucceed(true);
        } catch (SMAudioException e) {
            result.setError(e);
        }
        return result;
    }

    protected abstract void execute(int value) throws SMAudioException;
}
