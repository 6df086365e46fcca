/*
 * Helpers for the ditto pager: they size the pager from screen width against a 360-unit design,
 * and turn a bean into a player source.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.support.v4.view.ViewPager
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.setLeftMargin
import com.lorrenia.framework.utils.ext.setRightMargin
import com.lorrenia.quasato.general.view.loopviewpager.ScalePageTransformer
import com.lorrenia.quasato.player.MediaEntity

fun ViewPager.setupViewPager() {
    val screenWidth = DeviceUtils.getScreenWidth()
    // A page is 178/360 of the screen plus a shadow on each side, and the rest is split between
    // the two margins. With 1080 px and shadow s, the page is 534 + 2s and each margin is 273 − s.
    val adaptionWidth = (screenWidth - (screenWidth / 360f * 178 + ResourceUtils.getDimensionPixelOffset(R.dimen.capturelib_ditto_shadow_adaptation) * 2)) / 2f
    setLeftMargin(adaptionWidth.toInt())
    setRightMargin(adaptionWidth.toInt())
    layoutParams.height = getPagerHeight()
    // The negative margin makes neighboring pages overlap by 1.5dp.
    pageMargin = -DensityUtils.dpToPx(1.5f)
    setPageTransformer(false, ScalePageTransformer())
}


/**
 * Returns null without an id or a video. Multirate medias that have a URL become bitrate tracks.
 * If there are none, the video's single mediaUrl is used, or null is returned when that is missing
 * too.
 */
fun DittoBean?.toPlayerSource(): MediaEntity? {
    if (this == null || this.tweetId == null || this.video == null) return null
    val tracks = this.video.medias
            ?.filter { it.isMultirate }
            ?.mapNotNull { media ->
                val url = media.mediaUrl
                if (url != null) {
                    MediaEntity.TrackEntity(media.bitrate, url)
                } else {
                    null
                }
            }.orEmpty()
    return if (tracks.isNotEmpty()) {
        MediaEntity(tweetId, tracks)
    } else {
        if (this.video.mediaUrl != null) MediaEntity(tweetId, this.video.mediaUrl!!)
        else null
    }
}

/**
 * The height is 290/360 of the screen width plus one shadow and 11dp. At 1080 px that is 870 +
 * shadow + 11dp.
 */
fun getPagerHeight(): Int {
    return (DeviceUtils.getScreenWidth() / 360f * 290 + ResourceUtils.getDimensionPixelOffset(R.dimen.capturelib_ditto_shadow_adaptation) + DensityUtils.dpToPx(11f)).toInt()
}
