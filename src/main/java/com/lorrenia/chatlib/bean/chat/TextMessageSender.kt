package com.lorrenia.chatlib.bean.chat

import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage

/**
 * A text message.
 */
class TextMessageSender(targetId: String?, chatType: Conversation.ConversationType?, text: String) :
        ConversationMessage(targetId, chatType, TextMessage.obtain(text))
