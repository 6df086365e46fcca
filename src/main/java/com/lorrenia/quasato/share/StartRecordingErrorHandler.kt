/*
 * Serves as the RxJava error callback for the starter-recording request, handing each Throwable to
 * handleError.
 */
package com.lorrenia.quasato.share

import io.reactivex.functions.Consumer

/**
 * ShareRecordActivity 错误处理
 *
 * @see ShareRecordActivity
 */
internal object StartRecordingErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(it: Throwable) {
    }
}
