/*
 * Holds an async operation's success flag, result and error; marking failure, including by setting
 * a non-null error, clears the result.
 */
package com.lorrenia.quasato.common;

public class AsyncResult<T> {
    protected boolean succeeded;
    protected T result;
    protected SMMediaException error;

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;

        if (!this.succeeded) {
            result = null;
        }
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public SMMediaException getError() {
        return error;
    }

    public void setError(SMMediaException error) {
        // A null error leaves the success flag and result unchanged.
        if (error != null) {
            setSucceeded(false);
        }

        this.error = error;
    }
}
