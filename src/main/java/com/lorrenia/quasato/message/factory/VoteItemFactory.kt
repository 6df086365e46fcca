/*
 * Ignores the bean it receives and returns a new AggregatedReplyCommentItem instance on each call,
 * so all vote items get one content type.
 */
package com.lorrenia.quasato.message.factory

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.AggregatedReplyCommentItem
import com.lorrenia.quasato.message.factory.base.MessageFactory

class VoteItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return AggregatedReplyCommentItem()
    }
}
