/*
 * Turns an IM message or a push notification into a deep link string. Private conversations link
 * to the sender's chat and group conversations to the target group. A null input or any other
 * conversation type links to the chat inbox.
 */
package com.lorrenia.chatlib.util

import com.lorrenia.framework.utils.DeepLinks
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage

object ConversationNameResolver {
    fun resolveDisplayName(message: Message?): String {
        if (message == null) {
            return DeepLinks.chatInbox()
        }
        return when (message.conversationType) {
            // Private links use the sender's id with type code 1, and group links below use
            // targetId with code 2.
            Conversation.ConversationType.PRIVATE ->
                DeepLinks.chat(message.conversationType.toTypeCode(), message.senderUserId)
            Conversation.ConversationType.GROUP ->
                DeepLinks.chat(message.conversationType.toTypeCode(), message.targetId)
            else -> DeepLinks.chatInbox()
        }
    }

    /**
     * Follows the same rules as the IM overload, but reads the push library's enum and its
     * senderId field.
     */
    fun resolveDisplayName(message: PushNotificationMessage?): String {
        if (message == null) {
            return DeepLinks.chatInbox()
        }
        return when (message.conversationType) {
            RongPushClient.ConversationType.PRIVATE ->
                DeepLinks.chat(message.conversationType.toTypeCode(), message.senderId)
            RongPushClient.ConversationType.GROUP ->
                DeepLinks.chat(message.conversationType.toTypeCode(), message.targetId)
            else -> DeepLinks.chatInbox()
        }
    }
}
