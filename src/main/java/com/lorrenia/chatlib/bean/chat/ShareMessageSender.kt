package com.lorrenia.chatlib.bean.chat

import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import io.rong.imlib.model.Conversation

/**
 * A shared post card (PostShareMessage).
 */
class ShareMessageSender(targetId: String?, chatType: Conversation.ConversationType?, share: ChatShareBean) :
        ConversationMessage(targetId, chatType, PostShareMessage.obtain(share))
