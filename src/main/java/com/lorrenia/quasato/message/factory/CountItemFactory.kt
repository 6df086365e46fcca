/*
 * Picks one of two gift content types by how many object ids the bean carries, returning a new
 * instance per call.
 */
package com.lorrenia.quasato.message.factory

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.FollowingGiftMultiCover
import com.lorrenia.quasato.message.content2.GiftRecordingItem
import com.lorrenia.quasato.message.factory.base.MessageFactory

class CountItemFactory : MessageFactory {
    override fun create(bean: MessageItemBean): BaseMessageContent {
        // Two or more ids, say three, give FollowingGiftMultiCover; one id or an empty list gives
        // GiftRecordingItem.
        return if (bean.objectIds.size >= 2) {
            FollowingGiftMultiCover()
        } else
            GiftRecordingItem()
    }
}
