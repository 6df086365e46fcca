/*
 * Converts chat SDK data into inbox models and local entities. toConversationModel builds a row
 * model from a Conversation and uses buildConversationInfo to look up the cached user or group
 * profile. toChatEntity turns a chat request message into a ChatEntity owned by the current IM
 * user.
 */
package com.lorrenia.chatlib.inbox

import android.text.TextUtils
import com.lorrenia.chatlib.SMRongChatHelper
import com.lorrenia.chatlib.bean.ConversationInfo
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.quasato.ChatEntity
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage
import io.rong.imlib.model.Conversation

/**
 * 将[Conversation]转换为[InboxConversationComponent.Model]
 */
internal fun Conversation.toConversationModel(): InboxConversationComponent.Model {
    // Unread count and sentTime come straight from the conversation; info stays null on a cache
    // miss.
    return InboxConversationComponent.Model(
        this.targetId, this.conversationType, this.unreadMessageCount,
        lastMsg = ChatHelper.getMessageSummary(this.latestMessage),
        draft = ChatHelper.buildDraftText(this.draft),
        info = buildConversationInfo(this.targetId, this.conversationType),
        lastTime = this.sentTime, top = this.isTop
    )
}

internal fun buildConversationInfo(targetId: String, type: Conversation.ConversationType?): ConversationInfo? {
    // Returns null for any type other than private or group, and on a cache miss.
    when (type) {
        Conversation.ConversationType.PRIVATE -> {
            ChatInfoCache.getInstance().getUserInfo(targetId)?.run {
                return ConversationInfo(userId, type, portraitUri?.toString() ?: "", name)
            }
        }
        Conversation.ConversationType.GROUP -> {
            ChatInfoCache.getInstance().getGroup(targetId)?.run {
                // Group info is keyed by the passed targetId, while private info uses the cached
                // user's own userId.
                return ConversationInfo(targetId, type, portraitUri?.toString() ?: "", name)
            }
        }
        else -> {}
    }
    return null
}

internal fun ChatRequestMessage?.toChatEntity(): ChatEntity? {
    var chatEntity: ChatEntity? = null
    val myImId = SMRongChatHelper.getInstance().currentUserId
    // Returns null without a message or a current user id, and below when the sender or receiver
    // is missing.
    if (this == null || TextUtils.isEmpty(myImId)) {
        return chatEntity
    }

    val sender = this.sender
    val receiver = this.receiver
    if (sender == null || receiver == null) {
        return chatEntity
    }

    chatEntity = ChatEntity()

    chatEntity.ownerId = myImId
    chatEntity.senderId = sender.imId
    chatEntity.type = this.type
    chatEntity.isSender = myImId == sender.imId
    // The target is the other party: the receiver when the current user sent the request,
    // otherwise the sender.
    val target = if (chatEntity.isSender) {
        receiver
    } else {
        sender
    }
    // "group_invite" targets the group id; "chat" and every other type target the other party's
    // imId.
    chatEntity.targetId = when (this.type) {
        "chat" -> {
            target.imId
        }
        "group_invite" -> {
            this.groupId
        }
        else -> {
            target.imId
        }
    }
    chatEntity.isRead = false
    chatEntity.message = this.message
    // The time is multiplied by 1000, so 1700 becomes 1700000; a null time gives 0.
    chatEntity.time = (this.time?.times(1000) ?: 0)
    // Requests the current user sent start as shown and silent; received ones start as neither.
    chatEntity.isShowed = chatEntity.isSender
    chatEntity.targetSilent = chatEntity.isSender
    chatEntity.key = this.key

    return chatEntity
}
