/*
 * Gives MultiUserMessageContent type 30 plus the single-user and multi-user string resources for
 * video likes. The base class renders them.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent

/**
 * 点赞视频消息
 */
class LikeVideoContent : MultiUserMessageContent() {

    companion object {
        const val TYPE = 30
    }

    override fun oneUserStrResource() = R.string.content_message_you_like_video_one

    override fun moreUserStrResource() = R.string.content_message_you_like_video_other

    override val type: Int
        get() = TYPE
}
