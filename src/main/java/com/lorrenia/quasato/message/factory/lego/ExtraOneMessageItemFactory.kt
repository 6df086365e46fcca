/*
 * One type code, one content class: no field of the bean changes the result.
 */
package com.lorrenia.quasato.message.factory.lego

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.lego.KtvMessageItem
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * Type code 1001: a KtvMessageItem.
 */
class ExtraOneMessageItemFactory : MessageFactory {
    /**
     * Each call returns a newly constructed instance; the bean goes unread.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return KtvMessageItem()
    }
}
