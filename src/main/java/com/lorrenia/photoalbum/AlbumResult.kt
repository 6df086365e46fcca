package com.lorrenia.photoalbum

import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * What the album hands back: the picked items' paths and uris, in the order they were picked.
 */
object AlbumResult {
    const val EXTRA_RESULT_SELECTION = "extra_result_selection"
    const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"

    @JvmStatic
    fun getPathList(data: Bundle?): List<String> =
        data?.getStringArrayList(EXTRA_RESULT_SELECTION_PATH) ?: emptyList()

    @JvmStatic
    fun getPathList(data: Intent?): List<String> = getPathList(data?.extras)

    @JvmStatic
    fun getUriList(data: Bundle?): List<Uri> =
        data?.getParcelableArrayList<Uri>(EXTRA_RESULT_SELECTION) ?: emptyList()
}
