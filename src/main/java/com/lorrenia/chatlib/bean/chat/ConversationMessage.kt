/*
 * Holds the target id, conversation type, message content and push fields needed to send one chat
 * message. Construction records the target and type and captures the current user as sender.
 * Assigning messageContent copies that sender onto the content and recomputes pushContent, and
 * createMessage turns the result into a Message. Subclasses build it only through the protected
 * constructors.
 */
package com.lorrenia.chatlib.bean.chat

import android.net.Uri
import com.lorrenia.chatlib.bean.PushData
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.user.UserManager2
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo

/**
 * Property initializers run before init, so chatType's PRIVATE default is always replaced by the
 * constructor argument, even when that argument is null.
 */
open class ConversationMessage protected constructor(targetId: String?, chatType: Conversation.ConversationType?) {
    /**
     * 聊天对象id
     */
    var targetId: String? = null
    /**
     * 聊天类型
     */
    var chatType: Conversation.ConversationType? = Conversation.ConversationType.PRIVATE
    /**
     * 发送信息
     */
    var messageContent: MessageContent? = null
        set(value) {
            field = value
            // Content carries the sender as it is at assignment time; createMessage stamps
            // userInfo again, so a later change still reaches the sent message.
            value?.userInfo = userInfo
            // Every assignment, null included, overwrites pushContent, so a custom pushContent
            // must be set after messageContent.
            pushContent = ChatHelper.getSenderPrefixedSummary(field)
        }
    /**
     * 推送信息
     */
    var pushContent: String? = null
    /**
     * 附加信息
     */
    var pushData: PushData? = null
    /**
     * 发送人信息
     */
    var userInfo: UserInfo? = null

    /**
     * Null without pushData; otherwise serialized afresh on each read.
     */
    val pushDataJson
        get() = pushData?.let {
            JsonUtils.toJson(it)
        }

    init {
        this.targetId = targetId
        this.chatType = chatType
        // The sender is the current user, under their chat id. It is null when there is no
        // current user.
        this.userInfo = createUserInfo()
    }

    /**
     * Returns null until messageContent is set.
     */
    fun createMessage(): Message? = messageContent?.let {
        Message.obtain(targetId, chatType, it).apply {
            content.userInfo = userInfo
        }
    }

    /**
     * The primary constructor runs first, so userInfo already exists when the messageContent
     * setter copies it onto the content.
     */
    protected constructor(targetId: String?, chatType: Conversation.ConversationType?, messageContent: MessageContent?) : this(targetId, chatType) {
        this.messageContent = messageContent
    }

    /**
     * A missing userID is encoded as an empty string.
     */
    protected fun createUserInfo() = UserManager2.getCurrentUser()?.let { UserInfo(UserIdEncoder.encodeUserId(it.userID.orEmpty()), it.stageName, Uri.parse(it.avatar)) }
}
