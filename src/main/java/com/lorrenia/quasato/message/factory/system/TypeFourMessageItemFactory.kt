/*
 * Unlike the ranking factories of this package, it gives one class regardless of subtype.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.BestSoloMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 102: a BestSoloMessage.
 */
class TypeFourMessageItemFactory : MessageFactory {
    /**
     * Never reads the bean; each call builds a new instance.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return BestSoloMessage()
    }
}
