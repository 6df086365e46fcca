package com.lorrenia.photoalbum.internal.ui.adapter

import com.lorrenia.photoalbum.internal.view.ImageViewTouch

/**
 * The full-size previews of pictures given by path or url; see [PreviewPagerAdapter].
 */
class PathPreviewPagerAdapter : PreviewPagerAdapter() {

    /** The pictures shown, one a page. */
    @set:JvmName("assignUrls")
    var urls: List<String>? = null
        set(value) {
            field = value
            setUrls(value)
        }

    /** Told of a single tap on a page. */
    @set:JvmName("assignSingleTapListener")
    var singleTapListener: ImageViewTouch.SingleTapListener? = null
        set(value) {
            field = value
            setSingleTapListener(value)
        }
}
