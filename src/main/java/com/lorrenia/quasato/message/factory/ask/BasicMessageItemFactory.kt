/*
 * Fixed mapping: any bean of this type code gets this content class, with no branch on its fields.
 */
package com.lorrenia.quasato.message.factory.ask

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.ask.AskVotersStartMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * Type code 30001: an AskVotersStartMessage.
 */
class BasicMessageItemFactory : MessageFactory {
    /**
     * Ignores the bean and builds a new object on each call.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return AskVotersStartMessage()
    }
}
