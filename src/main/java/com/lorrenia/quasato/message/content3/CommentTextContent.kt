/*
 * Picks the text-comment string resource and type 27; all other behaviour is inherited from
 * CommentMessageContent.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.CommentMessageContent

class CommentTextContent : CommentMessageContent() {
    override val commentStrResource: Int
        get() = R.string.content_message_you_comment_text
    override val type: Int
        get() = TYPE

    companion object {
        const val TYPE = 27
    }
}
