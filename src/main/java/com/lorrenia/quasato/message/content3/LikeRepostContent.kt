/*
 * Gives MultiUserMessageContent type 32 and the single-user and multi-user string resources for
 * repost likes. The base class renders them.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent

/**
 * 点赞分享消息
 */
class LikeRepostContent : MultiUserMessageContent() {

    companion object {
        const val TYPE = 32
    }

    override fun oneUserStrResource() = R.string.content_message_you_like_repost_one

    override fun moreUserStrResource() = R.string.content_message_you_like_repost_other

    override val type: Int
        get() = TYPE
}
