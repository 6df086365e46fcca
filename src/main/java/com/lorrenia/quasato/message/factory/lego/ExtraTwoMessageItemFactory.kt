/*
 * Any bean routed here gets this content class, whatever its fields hold.
 */
package com.lorrenia.quasato.message.factory.lego

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.lego.LiveMessageItem
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * Type code 1002: a LiveMessageItem.
 */
class ExtraTwoMessageItemFactory : MessageFactory {
    /**
     * The bean is not read; every call constructs a fresh object.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return LiveMessageItem()
    }
}
