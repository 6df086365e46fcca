package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;

/**
 * A task on the playing song (its loop, its end), run on the worker thread.
 */
public abstract class LoopTask extends WorkerTask {

    public LoopTask(AsyncTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doExecute() throws SMAudioException {
        execute();
    }

    protected abstract void execute() throws SMAudioException;
}
