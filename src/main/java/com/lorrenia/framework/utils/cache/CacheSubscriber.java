package com.lorrenia.framework.utils.cache;

import com.lorrenia.framework.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a stream whose result nobody waits for (a cache write, a refresh); a failure is
 * only logged.
 */
public class CacheSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.errorWithCause("background result failed", e);
    }

    @Override
    public void onComplete() {
    }
}
