/*
 * Converts a chat-library Conversation into the interface ChatConversationBean as an RxJava
 * Function, so it can be passed straight to Observable.map. It keeps the type value, the target
 * id, a summary of the latest message and the received time.
 */
package com.lorrenia.chatlib

import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.quasato.chatinterfacelib.bean.ChatConversationBean

import io.reactivex.functions.Function
import io.rong.imlib.model.Conversation

internal object ConversationMapper : Function<Conversation, ChatConversationBean> {

    @Throws(Exception::class)
    override fun apply(conversation: Conversation): ChatConversationBean = conversation.toConversationBean()

    private fun Conversation.toConversationBean(): ChatConversationBean {
        return ChatConversationBean(
                conversationType.value,
                targetId,
                ChatHelper.getMessageSummary(latestMessage),
                receivedTime
        )
    }
}
