/*
 * List adapter for the inbox with diffing and change tracking on, rendering items through
 * connection-state, stranger-inbox and conversation components, the last two wired to the given
 * InboxInteraction.
 */
package com.lorrenia.chatlib.inbox

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.chatlib.connection.ConnectionStateAdapter

class InboxAdapter(interaction: InboxInteraction) : ComponentAdapter() {
    init {
        setDiffEnabled(true)
        setChangeTracking(true)
        addComponent(ConnectionStateAdapter())
        addComponent(StrangerInboxComponent(interaction))
        addComponent(InboxConversationComponent(interaction))
    }
}
