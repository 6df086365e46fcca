package com.lorrenia.chatlib.request

import com.quavarex.lego.ComponentAdapter

/**
 * The rows of the chat request screen: private chat requests and group invites. A long press on a
 * row asks listener for its menu.
 */
class ChatRequestAdapter(listener: ChatRequestItemListener) : ComponentAdapter() {
    init {
        val interaction = object : ChatRequestInteraction {
            override fun onItemLongClick(entityId: Long) {
                listener.showItemMenu(entityId)
            }
        }
        addComponent(ChatRequestComponent(interaction))
        addComponent(ChatGroupInviteComponent(interaction))
    }
}
