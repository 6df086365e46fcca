package com.lorrenia.chatlib.cache

import com.lorrenia.quasato.ConversationEntity
import com.lorrenia.quasato.UserInfoEntity

/**
 * Told when a stored chat user or conversation changes.
 */
interface ChatEventCallback {
    fun onUserInfoChanged(userInfo: UserInfoEntity?)

    fun onConversationChanged(conversation: ConversationEntity?)
}
