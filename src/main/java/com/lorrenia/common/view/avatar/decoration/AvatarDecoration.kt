package com.lorrenia.common.view.avatar.decoration

import android.graphics.Rect

/**
 * An avatar frame (装扮框): its image and the room it takes around an avatar of a given size.
 */
interface AvatarDecoration {

    /** The frame image, as a url or resource uri. */
    fun getBigImage(): String

    /** The frame's margin on each side of an avatar of this size, in px. */
    fun getRect(avatarWidth: Int, avatarHeight: Int): Rect

    /** @see getBigImage */
    val url: String
        get() = getBigImage()

    /** @see getRect */
    fun getDecorationPadding(avatarWidth: Int, avatarHeight: Int): Rect = getRect(avatarWidth, avatarHeight)
}
