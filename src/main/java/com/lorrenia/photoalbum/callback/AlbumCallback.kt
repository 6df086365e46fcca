/*
 * Adapts the generic handle call to onResult for handlers of the post screen.
 */
package com.lorrenia.photoalbum.callback

import android.app.Activity
import android.os.Bundle

/**
 * An [AlbumResultHandler] of the post screen.
 */
interface AlbumCallback : AlbumResultHandler {
    fun onResult(activity: Activity, bundle: Bundle?, vararg params: Any)

    @Suppress("UNCHECKED_CAST")
    override fun handle(activity: Activity, data: Bundle?, vararg params: Any?) {
        // Null params are dropped before the call, so later values move forward; for example,
        // (null, 5) arrives as (5).
        onResult(activity, data, *(params.filterNotNull().toTypedArray() as Array<out Any>))
    }
}
