package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.OutGiftRankingMessage
import com.lorrenia.quasato.message.content.system.OutStarRankingMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 105, dropping out of a ranking: subtype 2 the gift ranking, any other the star
 * ranking.
 */
class SubtypeTwoMessageItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return when (bean.subtype) {
            2 -> OutGiftRankingMessage()
            else -> OutStarRankingMessage()
        }
    }
}
