/*
 * Holds the drawables, start and end points and icon for one gift path animation.
 * resetStartAndEndAnim clears them so the same object can be reused.
 */
package com.lorrenia.live.model

import android.graphics.Point
import android.graphics.drawable.Drawable

/**
 *  礼物特效推入点，位置信息
 */
data class PathAnimBean(
    var firstFrameDrawable: Drawable? = null,
    var lastFrameDrawable: Drawable? = null,
    var fromPosition: ArrayList<Point>? = null,
    var toPosition: ArrayList<Point>? = null,
    var giftIcon: String? = ""
) {
    /**
     * Restores the constructor defaults, so giftIcon goes back to "" rather than null.
     */
    fun resetStartAndEndAnim() {
        firstFrameDrawable = null
        lastFrameDrawable = null
        fromPosition = null
        toPosition = null
        giftIcon = ""
    }
}
