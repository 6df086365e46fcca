/*
 * Gives MultiUserMessageContent the repost-of-repost strings for one user and for more users, and
 * type 24. Unlike the image and video variants, it has no legoIndex.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent

class RepostRepostContent : MultiUserMessageContent() {
    override fun oneUserStrResource() = R.string.content_message_you_repost_repost_one
    override fun moreUserStrResource() = R.string.content_message_you_repost_repost_other
    override val type: Int
        get() = TYPE

    companion object {
        const val TYPE = 24
    }
}
