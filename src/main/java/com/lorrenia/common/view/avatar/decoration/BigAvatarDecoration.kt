package com.lorrenia.common.view.avatar.decoration

import android.graphics.Rect
import com.lorrenia.common.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils

class BigAvatarDecoration : AvatarDecoration {

    companion object {

        // 各头像尺寸对应的装扮框边距（px），与 AvatarView.getAvatarSizes() 按下标对应
        private val decorationSizes = arrayListOf(
                ResourceUtils.dpToPx(5.0f),
                ResourceUtils.dpToPx(6.0f),
                ResourceUtils.dpToPx(7.0f),
                ResourceUtils.dpToPx(8.0f),
                ResourceUtils.dpToPx(8.0f),
                ResourceUtils.dpToPx(8.0f),
                ResourceUtils.dpToPx(10.0f),
                ResourceUtils.dpToPx(11.0f),
                ResourceUtils.dpToPx(12.0f),
                ResourceUtils.dpToPx(14.0f),
                ResourceUtils.dpToPx(16.0f),
                ResourceUtils.dpToPx(17.0f),
                ResourceUtils.dpToPx(20.0f))
    }

    override fun getBigImage(): String {
        return ResourceUtils.getResourceUri(R.drawable.avatar_decoration_1_big)
    }

    override fun getRect(avatarWidth: Int, avatarHeight: Int): Rect {
        // Picks the padding for the first avatar size at least as wide as the avatar, so widths
        // between two sizes take the larger size's padding. This relies on AvatarView.getAvatarSizes()
        // being ascending and matching decorationSizes index for index.
        val padding = when {
            avatarWidth <= AvatarView.getAvatarSizes().first() ->
                decorationSizes.first()
            avatarWidth < AvatarView.getAvatarSizes().last() -> {
                // Cannot be -1 here, because avatarWidth is below the last size.
                val index = AvatarView.getAvatarSizes().indexOfFirst { it >= avatarWidth }
                decorationSizes[index]
            }
            else ->
                decorationSizes.last()
        }

        return Rect(padding, padding, padding, padding)
    }
}
