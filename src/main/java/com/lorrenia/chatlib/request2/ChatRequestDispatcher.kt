/*
 * Caches the users and group conversations named in a batch of chat request messages through
 * ChatInfoCache, handling each message in list order. A "chat" message stores the other
 * participant's user record, a "group_invite" message stores a group conversation built from the
 * message's group fields, and any other type string is skipped.
 */
package com.lorrenia.chatlib.request2

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.quasato.ConversationEntity
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessageList
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation

class ChatRequestDispatcher : Consumer<ChatRequestMessageList> {
    override fun accept(t: ChatRequestMessageList) {
        t.messages.forEach { message ->
            when (message.type) {
                "chat" -> dispatchChat(message)
                "group_invite" -> dispatchGroupInvite(message)
            }
        }
    }

    // Saves the other party of the chat, i.e. whichever user is not the current one.
    private fun dispatchChat(message: ChatRequestMessage) {
        val chat = ChatManager.getInstance()
        val myEmUserId = chat.currentUserId
        val sender = message.sender
        val receiver = message.receiver
        // If either party is missing, nothing is saved for this message.
        if (sender != null && receiver != null) {
            // The current user id is compared with the sender's imId, not its id. If it differs,
            // the sender is saved even when the receiver does not match either. For example,
            // current "a" with sender imId "b" saves the sender.
            val targetUser = if (myEmUserId == sender.imId) receiver else sender
            ChatInfoCache.getInstance().saveUserToDb(targetUser)
        }
    }

    private fun dispatchGroupInvite(message: ChatRequestMessage) {
        val groupConversation = ConversationEntity()
        groupConversation.id = ""
        groupConversation.name = message.groupName
        groupConversation.targetId = message.groupId
        // The type is stored as the enum's name string, "GROUP".
        groupConversation.type = Conversation.ConversationType.GROUP.name
        groupConversation.image = message.image
        ChatInfoCache.getInstance().saveConversation(groupConversation)
    }
}
