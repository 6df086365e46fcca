package com.lorrenia.chatlib.event2

import io.rong.imlib.model.Conversation

/**
 * The messages of a conversation were deleted; success tells whether the deletion worked.
 */
class ConversationClearedEvent(
    val chatType: Conversation.ConversationType?,
    val targetId: String?,
    val success: Boolean
)
