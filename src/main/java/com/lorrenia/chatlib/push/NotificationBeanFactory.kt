/*
 * Builds a NotificationBean from a live Message or from a PushNotificationMessage. Conversations
 * that are neither private nor group return null. id and kind are copied from PushNotifier's
 * current values. The two overloads differ only in the text: a sender-prefixed summary of the
 * content, or the push's own pushContent.
 */
package com.lorrenia.chatlib.push

import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.util.ConversationNameResolver
import com.lorrenia.chatlib.util.isPrivateOrGroup
import com.lorrenia.common.bean.NotificationBean
import io.rong.imlib.model.Message
import io.rong.push.notification.PushNotificationMessage

object NotificationBeanFactory {
    @JvmStatic
    fun createNotificationBean(message: Message): NotificationBean? {
        if (!isPrivateOrGroup(message.conversationType)) {
            return null
        }
        val bean = NotificationBean()
        bean.id = PushNotifier.appId

        bean.kind = PushNotifier.chatType

        // actionUrl receives the resolved conversation display name. PushNotifier attaches the
        // whole bean to the launch intent.
        bean.actionUrl = ConversationNameResolver.resolveDisplayName(message)
        bean.text = ChatHelper.getSenderPrefixedSummary(message.content)
        return bean
    }

    @JvmStatic
    fun createNotificationBean(message: PushNotificationMessage): NotificationBean? {
        if (!isPrivateOrGroup(message.conversationType)) {
            return null
        }
        val bean = NotificationBean()
        bean.id = PushNotifier.appId

        bean.kind = PushNotifier.chatType

        bean.actionUrl = ConversationNameResolver.resolveDisplayName(message)
        bean.text = message.pushContent
        return bean
    }
}
