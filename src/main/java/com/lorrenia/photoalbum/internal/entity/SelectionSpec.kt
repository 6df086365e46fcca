package com.lorrenia.photoalbum.internal.entity

import android.content.pm.ActivityInfo
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.callback.AlbumResultHandler
import com.lorrenia.photoalbum.engine.ImageEngine
import com.lorrenia.photoalbum.engine.impl.GlideEngine
import com.lorrenia.photoalbum.filter.ItemFilter

/**
 * The settings of the album screen that is opened next: set by
 * [com.lorrenia.photoalbum.AlbumBuilder], read by [com.lorrenia.photoalbum.MatisseActivity].
 */
class SelectionSpec private constructor() {

    var mimeTypeSet: Set<MimeType> = MimeType.ofAll()
    /** Only pictures or only videos may be picked at a time. */
    var mediaTypeExclusive = true
    /** Only the types of [mimeTypeSet] are listed, not the rest of the album. */
    var showSingleMediaType = false
    var themeId = 0
    var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    var countable = false
    var maxSelectable = 1
    var filters: MutableList<ItemFilter> = ArrayList()
    var capture = false
    var captureStrategy: AlbumConfig? = null
    var spanCount = 3
    var gridExpectedSize = 0
    var thumbnailScale = 0.5f
    var imageEngine: ImageEngine = GlideEngine()
    var selectedItems: List<Item> = emptyList()
    var transitions: TransitionAnimations? = null

    /**
     * What the album hands back: [0] gets a picked video, [1] a tap on the camera cell, [2] the
     * picked pictures. Null slots are skipped.
     */
    var callbacks: List<AlbumResultHandler?> = emptyList()

    /**
     * With [callbacks] empty, the request code the picked items go back under (as the activity
     * result); with callbacks, the request code of the capture screen the camera cell opens.
     */
    var requestCode = REQUEST_CODE_CAPTURE

    fun singleSelectionModeEnabled(): Boolean = !countable && maxSelectable == 1

    fun onlyShowImages(): Boolean = showSingleMediaType && MimeType.ofImage().containsAll(mimeTypeSet)

    fun onlyShowVideos(): Boolean = showSingleMediaType && MimeType.ofVideo().containsAll(mimeTypeSet)

    companion object {
        const val REQUEST_CODE_CAPTURE = 24

        private var instance = SelectionSpec()

        @JvmStatic
        fun getInstance(): SelectionSpec = instance

        /** A fresh spec with the defaults, which becomes the current one. */
        @JvmStatic
        fun getCleanInstance(): SelectionSpec {
            instance = SelectionSpec()
            return instance
        }
    }
}
