package com.lorrenia.glidesdk.custom.image

import com.lorrenia.glidesdk.image.GlideImageUrl

/**
 * Image url sizing for views that pick the url themselves; the rules are those of [GlideImageUrl].
 */
object GlideUrlUtil {

    /** The url asking the server for an image no wider than the listed width nearest to [width]. */
    @JvmStatic
    fun getNewUrl(url: String, width: Int): String = GlideImageUrl.resizeUrl(url, width)

    /** The url asking for a small (120 px wide) copy, for thumbnails. */
    @JvmStatic
    fun clampUrlWidth(url: String): String = GlideImageUrl.clampUrlWidth(url)
}
