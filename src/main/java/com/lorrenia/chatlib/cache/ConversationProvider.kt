package com.lorrenia.chatlib.cache

import com.lorrenia.quasato.ConversationEntity
import com.lorrenia.quasato.UserInfoEntity

/**
 * Asked for a chat user or group that is not stored yet; it may answer at once or fetch it, and the
 * fetched one arrives later through saving.
 */
interface ConversationProvider {
    fun fetchUserInfo(userId: String): UserInfoEntity?

    fun fetchGroupConversation(groupId: String, type: String): ConversationEntity?
}
