/*
 * One load step. setup stores the application context and callback, then run checks the context,
 * calls doLoad and reports any thrown Throwable through onError. Success is not reported
 * automatically: a subclass calls notifySuccess itself, and succeeded holds the ContextChecks
 * result.
 */
package com.lorrenia.framework.state;

import android.content.Context;

import com.lorrenia.framework.utils.ContextChecks;

public abstract class StateLoader {

    private Context context;
    private LoaderCallback callback;

    protected boolean succeeded = false;

    public final void setup(Context applicationContext, LoaderCallback callback) {
        this.context = applicationContext;
        this.callback = callback;
    }

    public final void run() {
        try {
            succeeded = ContextChecks.check(getContext());
            doLoad();
        } catch (Throwable t) {
            if (callback != null) {
                callback.onError(t);
            }
        }
    }

    protected abstract void doLoad() throws Throwable;

    public abstract int getLoaderId();

    protected Context getContext() {
        return context;
    }

    protected void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

}
