/*
 * One content class for its type code, whatever subtype the bean carries.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.SongTopMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 103: a SongTopMessage.
 */
class TypeSixMessageItemFactory : MessageFactory {
    /**
     * Each call constructs a fresh instance without looking at the bean.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return SongTopMessage()
    }
}
