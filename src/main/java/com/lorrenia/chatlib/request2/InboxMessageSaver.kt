/*
 * Converts a batch of chat request messages to chat entities and saves them in ChatRequestStore
 * under the current user's id. Messages whose conversion returns null are dropped.
 */
package com.lorrenia.chatlib.request2

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.ChatRequestStore
import com.lorrenia.chatlib.inbox.toChatEntity
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessageList
import io.reactivex.functions.Consumer

class InboxMessageSaver : Consumer<ChatRequestMessageList> {
    override fun accept(t: ChatRequestMessageList) {
        val entityFromServer = t.messages.mapNotNull { it.toChatEntity() }
        // An empty conversion result skips the store call entirely.
        if (entityFromServer.isNotEmpty()) {
            ChatRequestStore.getInstance().saveMessages(ChatManager.getInstance().currentUserId, entityFromServer)
        }
    }
}
