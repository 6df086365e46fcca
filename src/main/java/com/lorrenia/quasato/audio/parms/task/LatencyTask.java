/*
 * Keeps a latency in milliseconds and hands it to the subclass's execute when the worker runs the
 * task. WorkerTask reports success or the engine error to the listener.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;

/**
 * Sets the voice's latency (ms) on the worker thread.
 */
public abstract class LatencyTask extends WorkerTask {

    /**
     * Not range-checked; a negative value is passed on as is.
     */
    private final int latencyMs;

    public LatencyTask(int latencyMs, AsyncTaskListener listener) {
        super(listener);
        this.latencyMs = latencyMs;
    }

    @Override
    protected void doExecute() throws SMAudioException {
        execute(latencyMs);
    }

    protected abstract void execute(int latencyMs) throws SMAudioException;
}
