package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;

import java.util.concurrent.Callable;

/**
 * Hands one switch to the server on the worker thread; an engine error is kept in the result.
 */
public abstract class BooleanTask implements Callable<AsyncResult<Void>> {

    private final boolean value;

    public BooleanTask(boolean value) {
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

    protected abstract void execute(boolean value) throws SMAudioException;
}
