package com.lorrenia.chatlib.chat.copy

/**
 * Sends a failed message again, by its message id.
 */
interface ChatInteraction {
    fun resendMessage(messageId: Int)
}
