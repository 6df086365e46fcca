/*
 * Picks one of two like-record content types from the bean's num value, returning a new instance
 * per call.
 */
package com.lorrenia.quasato.message.factory

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.FollowingLikeRecordMultiple
import com.lorrenia.quasato.message.content2.FollowingLikeRecordPair
import com.lorrenia.quasato.message.factory.base.MessageFactory

class NumItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        // A num of 2 or more, say 5, gives FollowingLikeRecordMultiple; 1, 0 or a negative value
        // gives FollowingLikeRecordPair.
        return if (bean.num >= 2) {
            FollowingLikeRecordMultiple()
        } else {
            FollowingLikeRecordPair()
        }
    }
}
