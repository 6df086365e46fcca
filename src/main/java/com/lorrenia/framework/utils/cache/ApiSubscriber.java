package com.lorrenia.framework.utils.cache;

/**
 * The same observer as com.lorrenia.framework.utils.rx.ApiSubscriber, under the package some
 * callers import it from.
 */
public abstract class ApiSubscriber<T> extends com.lorrenia.framework.utils.rx.ApiSubscriber<T> {
}
