package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.system.EnterGiftRankingMessage
import com.lorrenia.quasato.message.content.system.EnterStarRankingMessage
import com.lorrenia.quasato.message.content.system.MostSharedRankingMessage
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * System type code 104, entering a ranking: subtype 2 the gift ranking, 3 the most-shared ranking,
 * any other the star ranking.
 */
class SubtypeMessageItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return when (bean.subtype) {
            2 -> EnterGiftRankingMessage()
            3 -> MostSharedRankingMessage()
            else -> EnterStarRankingMessage()
        }
    }
}
