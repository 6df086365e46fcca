/*
 * Result callback: subclasses handle a success value or an error code and message; responseType
 * defaults to String.
 */
package com.lorrenia.live.common;

abstract public class ResponseCallback<T> {
    protected Class<T> responseType = (Class<T>)String.class;
    public abstract void onSuccess(T result);
    public abstract void onError(int code, String info);
}
