/*
 * Chooses a ranking message type from the bean's subtype and returns a new instance of it on each
 * call.
 */
package com.lorrenia.quasato.message.factory

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.GiftRankingMessage
import com.lorrenia.quasato.message.content2.MostSharedRankingMessage
import com.lorrenia.quasato.message.content2.StarRankingMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

class SubtypeItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        // Subtypes 1, 2 and 3 map to the star, gift and most-shared ranking messages; any other
        // value, such as 0 or 7, falls back to StarRankingMessage, the same as 1.
        return when (bean.subtype) {
            1 -> StarRankingMessage()
            2 -> GiftRankingMessage()
            3 -> MostSharedRankingMessage()
            else -> StarRankingMessage()
        }
    }

}
