/*
 * Unlike the ranking factories of this package, it gives one class regardless of subtype.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.FollowUserMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 100: a FollowUserMessage.
 */
class TypeThreeMessageItemFactory : MessageFactory {
    /**
     * Ignores the bean entirely; a new object is built per call.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return FollowUserMessage()
    }
}
