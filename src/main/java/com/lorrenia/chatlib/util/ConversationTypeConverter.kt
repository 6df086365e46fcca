/*
 * Maps conversation types to integer codes and back, with private as 1 and group as 2. Unknown
 * types fold into 1, so a round trip keeps only private and group intact.
 */
package com.lorrenia.chatlib.util

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.push.RongPushClient

// Group conversations map to 2, every other type to 1.
fun Conversation.ConversationType.toTypeCode(): Int = when (this) {
    Conversation.ConversationType.PRIVATE -> 1
    Conversation.ConversationType.GROUP -> 2
    else -> 1
}

/**
 * Uses the same mapping for the push library's enum.
 */
fun RongPushClient.ConversationType.toTypeCode(): Int = when (this) {
    RongPushClient.ConversationType.PRIVATE -> 1
    RongPushClient.ConversationType.GROUP -> 2
    else -> 1
}

/**
 * Null messages and types other than private or group both count as unsupported.
 */
fun Message?.isSupportedMessage(): Boolean =
    this != null && isPrivateOrGroup(this.conversationType)

/**
 * Every code except 2 maps to PRIVATE, for example 0 or 3.
 */
fun Int.toConversationType(): Conversation.ConversationType = when (this) {
    1 -> Conversation.ConversationType.PRIVATE
    2 -> Conversation.ConversationType.GROUP
    else -> Conversation.ConversationType.PRIVATE
}
