/*
 * Supplies MultiUserMessageContent with type 29 and the one-user and many-user string resources
 * for image likes. The base class does the rendering.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent

/**
 * 点赞图片消息  29
 *
 */
class LikeImageContent : MultiUserMessageContent() {

    companion object {
        const val TYPE = 29
    }

    override fun oneUserStrResource(): Int {
        return R.string.content_message_you_like_image_one
    }

    override fun moreUserStrResource(): Int {
        return R.string.content_message_you_like_image_other
    }

    override val type: Int
        get() = TYPE
}
