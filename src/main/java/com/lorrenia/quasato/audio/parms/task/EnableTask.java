package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;

/**
 * Switches something of the server on or off (ear back, ...) on the worker thread.
 */
public abstract class EnableTask extends WorkerTask {

    private final boolean enable;

    public EnableTask(boolean enable, AsyncTaskListener listener) {
        super(listener);
        this.enable = enable;
    }

    @Override
    protected void doExecute() throws SMAudioException {
        execute(enable);
    }

    protected abstract void execute(boolean enable) throws SMAudioException;
}
