/*
 * Loads the inbox as RxJava streams from two sources: the conversation list from the RongIM SDK
 * through ChatManager, and chat request messages from the HTTP API. On the network path the
 * response is filtered and passed to a dispatcher and a saver as side effects. It is then dropped,
 * and the request list read back from ChatRequestStore for the current user is emitted instead.
 * The conversation fetch and the store read do not start until something subscribes.
 */
package com.lorrenia.chatlib.inbox

import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.ChatRequestStore
import com.lorrenia.chatlib.request2.ChatRequestDispatcher
import com.lorrenia.chatlib.request2.ChatUserIdMapper
import com.lorrenia.chatlib.request2.InboxMessageSaver
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.chatlib.util.isChatType
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessageList
import com.lorrenia.quasato.ChatEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.util.concurrent.Callable

object InboxRepository {
    /**
     * Each access returns a new Observable, and each subscription makes its own
     * getConversationList call.
     */
    val conversationList: Observable<List<Conversation>>
        get() {
            return Observable.create(ConversationCreator)
        }

    private object ConversationCreator : ObservableOnSubscribe<List<Conversation>> {
        override fun subscribe(e: ObservableEmitter<List<Conversation>>) {
            // On success it emits once and completes; on failure it signals an error. Once the
            // subscriber has disposed, neither emits anything.
            val callback = object : ChatManager.ResultCallback2<List<Conversation>>() {
                override fun onSuccess(conversations: List<Conversation>?) {
                    if (!e.isDisposed) {
                        // A null or empty result becomes an empty list, so onNext never gets null
                        // and the !! below is reached only for a non-empty list.
                        if (CollectionUtils.isEmpty(conversations)) {
                            e.onNext(emptyList())
                        } else {
                            e.onNext(conversations!!)
                        }
                        e.onComplete()
                    }
                }

                // The retry-show event is logged even if the subscriber has already disposed, and
                // a null top page name is logged as chat_list_inbox.
                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    StateManager.getInstance().topPageName
                        .let {
                            ChatAnalytics.logInboxRetryShow(it ?: "chat_list_inbox", errorCode)
                        }
                    if (!e.isDisposed) {
                        // A null errorCode appears as -1 in the exception message.
                        e.onError(Exception("rong sdk error, errorCode : ${errorCode?.value ?: -1}"))
                    }
                }
            }
            ChatManager.getInstance().getConversationList(callback)
        }
    }

    /**
     * The user id is read when this method is called, not when the stream is subscribed. With no
     * current user id the stream completes without an item; otherwise the store read runs on
     * subscription.
     */
    fun getCachedRequestMessages(): Observable<List<ChatEntity>> =
        ChatManager.getInstance().currentUserId.let {
            when {
                it.isNullOrEmpty() -> Observable.empty<List<ChatEntity>>()
                else -> Observable.fromCallable(CachedInboxCallable(it))
            }
        }

    fun getRequestMessages() = fetchRequestMessages()

    /**
     * The value emitted is the cached list, not the network response. The response is filtered,
     * passed to ChatRequestDispatcher and then InboxMessageSaver, and flatMap then swaps it for a
     * new read from ChatRequestStore. With no current user id that read is empty, so nothing is
     * emitted for the response.
     */
    fun fetchRequestMessages() = ChatHttpClient.API
        .requestChatRequestMessage()
        .map(RequestMessageFilter)
        .doOnNext(ChatRequestDispatcher())
        .doOnNext(InboxMessageSaver())
        .flatMap(InboxReloadMapper)

    private object RequestMessageFilter :
        Function<ChatRequestMessageList, ChatRequestMessageList> {
        override fun apply(t: ChatRequestMessageList): ChatRequestMessageList {
            // Keeps only messages with both parties set and a supported type.
            val messages = t.messages
                .filter {
                    // Each message that passes the filter is then handed to one ChatUserIdMapper
                    // before the list is rebuilt.
                    return@filter it.sender != null
                            && it.receiver != null
                            && isChatType(it.type)
                }
                .onEach(ChatUserIdMapper())
                .toMutableList()
            // total is copied unchanged, so it can exceed messages.size: 5 messages with 2 missing
            // a receiver give 3 messages but the original total.
            return ChatRequestMessageList(total = t.total, messages = messages)
        }
    }

    private object InboxReloadMapper : Function<ChatRequestMessageList, Observable<List<ChatEntity>>> {
        /**
         * Ignores the filtered response and reads the saved messages back from the store instead.
         */
        override fun apply(it: ChatRequestMessageList): Observable<List<ChatEntity>> = getCachedRequestMessages()
    }

    private class CachedInboxCallable(private val currentImId: String) : Callable<List<ChatEntity>> {
        /**
         * Runs on the subscribing thread, because fromCallable adds no scheduler, and returns a
         * mutable copy of the store's messages for currentImId.
         */
        override fun call() = loadCachedList()

        private fun loadCachedList() =
            ChatRequestStore.getInstance()
                .getMessagesByOwnerId(currentImId)
                .toMutableList()
    }
}
