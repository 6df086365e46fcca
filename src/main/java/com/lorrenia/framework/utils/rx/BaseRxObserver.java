package com.lorrenia.framework.utils.rx;

/**
 * A BaseObserver under the name its callers use; they supply onNext, onError and onComplete.
 */
public abstract class BaseRxObserver<T> extends BaseObserver<T> {
}
