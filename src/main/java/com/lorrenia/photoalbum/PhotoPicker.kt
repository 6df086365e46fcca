package com.lorrenia.photoalbum

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * The album as the post screen opens it; see [PhotoAlbum].
 */
object PhotoPicker {

    @JvmStatic
    fun from(activity: Activity): AlbumBuilder = PhotoAlbum.from(activity)

    @JvmStatic
    fun from(fragment: Fragment): AlbumBuilder = PhotoAlbum.from(fragment)

    @JvmStatic
    fun obtainPathResult(data: Bundle?): List<String> = PhotoAlbum.obtainPathResult(data)
}
