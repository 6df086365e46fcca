package com.quasato.lorrenia.capturefacade

/**
 * Told when the files a capture download fetched are ready, or why they are not.
 */
interface CaptureCallback {
    fun onSuccess(paths: MutableList<String>)

    fun onError(msg: String)
}
