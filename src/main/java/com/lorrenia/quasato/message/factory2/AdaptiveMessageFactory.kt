package com.lorrenia.quasato.message.factory2

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content3.FollowingAggregateContent
import com.lorrenia.quasato.message.content3.NewFansContent
import com.lorrenia.quasato.message.factory.base.MessageFactory

/**
 * Type code 20: new followers. A num of 2 or more gives the aggregated item naming two of them;
 * 1 or 0 gives the single new-fan item.
 */
class AdaptiveMessageFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        return if (bean.num >= 2) {
            FollowingAggregateContent()
        } else {
            NewFansContent()
        }
    }
}
