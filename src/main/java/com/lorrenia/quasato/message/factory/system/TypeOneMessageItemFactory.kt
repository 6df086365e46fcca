/*
 * Fixed mapping with no subtype branch, unlike the ranking factories beside it.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.FreeGiftMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 106: a FreeGiftMessage.
 */
class TypeOneMessageItemFactory : MessageFactory {
    /**
     * The bean goes unread and every call returns a newly built object.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return FreeGiftMessage()
    }
}
