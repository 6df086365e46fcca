/*
 * Callback that receives an asynchronous result carrying a DisplayClock.Status.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.server.DisplayClock;

public interface ServerResultListener {
    void onServerResult(AsyncResult<DisplayClock.Status> result);
}
