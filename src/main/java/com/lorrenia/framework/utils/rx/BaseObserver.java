package com.lorrenia.framework.utils.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that keeps its subscription, so the owner can add it to its disposables and cancel
 * it.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    /**
     * Null until the observer is subscribed.
     */
    public Disposable getDisposable() {
        return disposable;
    }

    /** Whether the subscription has ended (false before it starts). */
    public boolean isDisposed() {
        return disposable != null && disposable.isDisposed();
    }
}
