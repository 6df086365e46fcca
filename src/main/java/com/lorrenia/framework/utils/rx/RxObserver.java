package com.lorrenia.framework.utils.rx;

/**
 * An observer that keeps the subscription it gets, for the caller to dispose (BaseObserver under the name the
 * presenters use).
 */
public abstract class RxObserver<T> extends BaseObserver<T> {
}
