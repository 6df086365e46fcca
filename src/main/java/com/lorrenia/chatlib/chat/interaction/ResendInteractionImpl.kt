package com.lorrenia.chatlib.chat.interaction

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.chat.copy.ChatInteraction

/**
 * Sends a failed message again: ChatManager looks it up by id and resends it.
 */
class ResendInteractionImpl : ChatInteraction {
    override fun resendMessage(messageId: Int) {
        ChatManager.getInstance().resendMessage(messageId)
    }
}
