package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMSourceParam;

import java.util.concurrent.Callable;

/**
 * Opens a source file (backing track, guide, vocal) on the worker thread and gives what the engine
 * read from it; an engine error is kept in the result.
 */
public abstract class SourceParamTask implements Callable<AsyncResult<SMAudioInfo>> {

    private final SMSourceParam param;

    public SourceParamTask(SMSourceParam param) {
        this.param = param;
    }

    @Override
    public AsyncResult<SMAudioInfo> call() {
        AsyncResult<SMAudioInfo> result = new AsyncResult<>();
        try {
            result.setResult(execute(param));
            result.setSucceed(true);
        } catch (SMAudioException e) {
            result.setError(e);
        }
        return result;
    }

    protected abstract SMAudioInfo execute(SMSourceParam param) throws SMAudioException;
}
