/*
 * Handles a tap on a regular inbox row. It reads the row's model from the view tag and logs a
 * conversation-enter event tagged with the chat kind and the current top page. It then opens the
 * chat screen for that target.
 */
package com.lorrenia.chatlib.inbox

import android.view.View
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.framework.state.StateManager
import io.rong.imlib.model.Conversation

internal class ConversationClickListener(private val holder: InboxConversationComponent.ConversationViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val model = v.tag
        if (model is InboxConversationComponent.Model) {
            val params = ChatAnalytics.buildCommonParams()
            // Any type other than private or group, including null, is reported as "other".
            val chatType = when (model.type) {
                Conversation.ConversationType.PRIVATE -> "private"
                Conversation.ConversationType.GROUP -> "group"
                else -> { "other" }
            }
            params["chat_message_group"] = chatType
            ChatAnalytics.logConversationEnter(StateManager.getInstance().topPageName, params)

            ChatActivity.launch(holder.itemView.context, model.targetId, model.type)
        }
    }

}
