package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.exception.SMAudioException;

/**
 * The outcome of one task run on an audio server's worker thread: whether it succeeded, its value
 * (result, also called data) and the engine error when it failed. The success flag is set either
 * as "succeed" or "success"; both name the same flag, as do error and exception.
 */
public class AsyncResult<T> {

    private boolean succeed;
    private T result;
    private SMAudioException error;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isSuccess() {
        return succeed;
    }

    public void setSuccess(boolean success) {
        this.succeed = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getData() {
        return result;
    }

    public void setData(T data) {
        this.result = data;
    }

    public SMAudioException getError() {
        return error;
    }

    /**
     * A non-null error marks the task failed.
     */
    public void setError(SMAudioException error) {
        this.error = error;
        if (error != null) {
            succeed = false;
        }
    }

    public SMAudioException getException() {
        return error;
    }

    public void setException(SMAudioException exception) {
        setError(exception);
    }

    @Override
    public String toString() {
        return "AsyncResult{succeed=" + succeed + ", result=" + result + ", error=" + error + "}";
    }
}
