package com.lorrenia.photoalbum.callback

import android.app.Activity
import android.os.Bundle

/**
 * Handles what the album hands back: the picked items (their paths are in [data], see
 * [com.lorrenia.photoalbum.PhotoAlbum.obtainPathResult]) or a tap on the camera cell, whose
 * [params] are the request code and the album tab (0 all, 1 pictures, 2 videos).
 */
interface AlbumResultHandler {
    fun handle(activity: Activity, data: Bundle?, vararg params: Any?)
}
