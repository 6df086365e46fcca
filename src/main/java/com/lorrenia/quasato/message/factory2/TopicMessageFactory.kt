/*
 * Any bean routed here gets this content class, whatever its fields hold.
 */
package com.lorrenia.quasato.message.factory2

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content3.NewFansContent2
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * Type code 1: a NewFansContent2.
 */
class TopicMessageFactory : MessageFactory {
    /**
     * The bean is not read; each call returns a new instance.
     */
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return NewFansContent2()
    }
}
