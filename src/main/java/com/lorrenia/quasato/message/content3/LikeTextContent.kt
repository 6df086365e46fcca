/*
 * Gives MultiUserMessageContent type 31 plus the single-user and multi-user string resources for
 * text likes. The base class renders them.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent

class LikeTextContent : MultiUserMessageContent() {

    companion object {
        const val TYPE = 31
    }

    override fun oneUserStrResource() = R.string.content_message_you_like_text_one

    override fun moreUserStrResource() = R.string.content_message_you_like_text_other

    override val type: Int
        get() = TYPE
}
