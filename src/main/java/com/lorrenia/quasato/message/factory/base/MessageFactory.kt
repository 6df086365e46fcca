package com.lorrenia.quasato.message.factory.base

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent

/**
 * Creates the empty content object for a message bean; MessageItemMapper registers one factory per
 * type code and then fills the content from the bean.
 */
interface MessageFactory {
    fun create(bean: MessageItemBean): BaseMessageContent
}
