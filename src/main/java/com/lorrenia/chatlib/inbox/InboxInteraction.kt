package com.lorrenia.chatlib.inbox

import io.rong.imlib.model.Conversation

/**
 * A long press on a row of the inbox: the menu for that conversation (type null for the stranger
 * row, whose target is the fixed key "lego_index_chat_request").
 */
interface InboxInteraction {
    fun onConversationMenuRequested(targetImId: String, conversationType: Conversation.ConversationType?, isTop: Boolean)
}
