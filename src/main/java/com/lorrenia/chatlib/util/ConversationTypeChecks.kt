/*
 * Predicates that accept only private and group conversations, one for each enum from the IM and
 * push libraries. A third accepts only the "chat" and "group_invite" strings handled by
 * ChatRequestDispatcher. Null yields false in every case.
 */
package com.lorrenia.chatlib.util

import io.rong.imlib.model.Conversation
import io.rong.push.RongPushClient

fun isPrivateOrGroup(conversationType: Conversation.ConversationType?): Boolean {
    return conversationType == Conversation.ConversationType.PRIVATE ||
        conversationType == Conversation.ConversationType.GROUP
}

fun isPrivateOrGroup(conversationType: RongPushClient.ConversationType?): Boolean {
    return conversationType == RongPushClient.ConversationType.PRIVATE ||
        conversationType == RongPushClient.ConversationType.GROUP
}

fun isChatType(type: String?): Boolean {
    return type == "chat" || type == "group_invite"
}
