/*
 * Wraps an Android Handler that holds its target only through a WeakReference, so messages still
 * in the queue do not keep the target alive.
 */
package com.lorrenia.quasato.general.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> ref;

    public WeakHandler(T reference) {
        this.ref = new WeakReference<>(reference);
    }

    /**
     * Final, so every message passes this check; a message that arrives after the target has been
     * collected is dropped without notice.
     */
    @Override
    public final void handleMessage(Message msg) {
        T reference = ref.get();
        if (reference != null) {
            handleReferentMessage(msg, reference);
        }
    }

    protected abstract void handleReferentMessage(Message msg, T reference);
}
