/*
 * Fixed mapping: the subtype is never consulted, unlike in the ranking factories here.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.SongTrendingMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 101: a SongTrendingMessage.
 */
class TypeTwoMessageItemFactory : MessageFactory {
    /**
     * The bean is not read; each call returns a separate new instance.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return SongTrendingMessage()
    }
}
