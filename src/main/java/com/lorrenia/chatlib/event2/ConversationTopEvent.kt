package com.lorrenia.chatlib.event2

import io.rong.imlib.model.Conversation

/**
 * A conversation was pinned to the top of the inbox (isTop) or unpinned.
 */
class ConversationTopEvent(
    val targetId: String?,
    val chatType: Conversation.ConversationType?,
    val isTop: Boolean
)
