/*
 * Callback that receives an asynchronous result carrying a Long value.
 */
package com.lorrenia.quasato.audio.parms;

public interface LongResultListener {
    void onLongResult(AsyncResult<Long> result);
}
