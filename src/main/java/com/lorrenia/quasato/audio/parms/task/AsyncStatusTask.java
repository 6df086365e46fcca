/*
 * Applies a DisplayClock status change inside a Runnable and reports it to an optional
 * ServerResultListener, with subclasses deciding how the status is applied.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.ServerResultListener;
import com.lorrenia.quasato.audio.server.DisplayClock;

public abstract class AsyncStatusTask implements Runnable {

    private DisplayClock.Status serverStatus;
    private ServerResultListener listener;

    public AsyncStatusTask(DisplayClock.Status serverStatus, ServerResultListener asyncTaskListener) {
        this.serverStatus = serverStatus;
        this.listener = asyncTaskListener;
    }

    @Override
    public void run() {
        AsyncResult<DisplayClock.Status> result = new AsyncResult<>();
        // The status is stored before the attempt, so the listener sees which change was requested
        // whether it succeeded or an SMStatusException was recorded.
        result.setData(serverStatus);
        try {
            applyStatus(serverStatus);
            result.setSuccess(true);
        } catch (SMStatusException e) {
            result.setException(e);
        }
        if (listener != null) {
            listener.onServerResult(result);
        }
    }

    protected abstract void applyStatus(DisplayClock.Status serverStatus) throws SMStatusException;
}
