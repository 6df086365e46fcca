package com.lorrenia.photoalbum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * The album (photo and video picker): `PhotoAlbum.from(activity)...` sets it up and opens
 * [MatisseActivity], which lists the device's pictures and videos from the media store.
 */
object PhotoAlbum {

    @JvmStatic
    fun from(activity: Activity): AlbumBuilder = AlbumBuilder(activity, null)

    @JvmStatic
    fun from(fragment: Fragment): AlbumBuilder = AlbumBuilder(null, fragment)

    /** The picked items' paths, in the order they were picked. */
    @JvmStatic
    fun obtainPathResult(data: Bundle?): List<String> = AlbumResult.getPathList(data)

    @JvmStatic
    fun obtainPathResult(data: Intent?): List<String> = AlbumResult.getPathList(data)
}
