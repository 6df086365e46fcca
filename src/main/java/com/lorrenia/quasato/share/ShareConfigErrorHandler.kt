/*
 * Serves as the RxJava error callback for the solo-jump request, handing each Throwable to
 * handleError.
 */
package com.lorrenia.quasato.share

import io.reactivex.functions.Consumer

internal object ShareConfigErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(it: Throwable) {
    }
}
