package com.lorrenia.chatlib.bean.chat

import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import io.rong.imlib.model.Conversation

/**
 * A custom share card (CustomShareMessage).
 */
class CustomShareMessageSender(targetId: String?, chatType: Conversation.ConversationType?, share: ChatShareBean) :
        ConversationMessage(targetId, chatType, CustomShareMessage.obtain(share))
