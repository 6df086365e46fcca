/*
 * Forwards every handle call unchanged to onAlbumSelected.
 */
package com.lorrenia.photoalbum.callback

import android.app.Activity
import android.os.Bundle

/**
 * An [AlbumResultHandler] that gets the picked items.
 */
interface AlbumResultCallback : AlbumResultHandler {
    fun onAlbumSelected(activity: Activity, bundle: Bundle?, vararg params: Any?)

    override fun handle(activity: Activity, data: Bundle?, vararg params: Any?) {
        // Unlike AlbumCallback, null entries in params are passed through where they stand.
        onAlbumSelected(activity, data, *params)
    }
}
