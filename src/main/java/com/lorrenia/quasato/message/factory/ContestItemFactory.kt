/*
 * Ignores the bean it receives and returns a new RepostRecordingItem instance on each call, so all
 * contest items get one content type.
 */
package com.lorrenia.quasato.message.factory

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.RepostRecordingItem
import com.lorrenia.quasato.message.factory.base.MessageFactory

class ContestItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return RepostRecordingItem()
    }
}
