package com.lorrenia.framework.utils.rx;

/**
 * A BaseObserver under the name its callers use; they supply onNext, onError and onComplete.
 */
public abstract class SimpleObserver<T> extends BaseObserver<T> {
}
