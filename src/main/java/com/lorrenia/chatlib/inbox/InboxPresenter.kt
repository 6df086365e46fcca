package com.lorrenia.chatlib.inbox

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.ChatRequestStore
import com.lorrenia.chatlib.event2.ConversationClearedEvent
import com.lorrenia.chatlib.event2.ConversationTopEvent
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.ChatEntity
import com.lorrenia.quasato.chatinterfacelib.event.ChatMessageReceivedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.model.Conversation

/**
 * The chat inbox: the conversations of the current user, newest first and pinned ones on top, and
 * above them one row for the chat requests from strangers when there are any. While the inbox is
 * on screen, a message received or a conversation pinned or cleared reloads it.
 */
internal class InboxPresenter : InboxContract.Presenter() {

    private var onScreen = false

    init {
        addDisposable(EventBus.getInstance().observe(ChatMessageReceivedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (onScreen) refreshConversations() })
        addDisposable(EventBus.getInstance().observe(ConversationTopEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshConversations() })
        addDisposable(EventBus.getInstance().observe(ConversationClearedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshConversations() })
    }

    override fun getViewClass(): Class<*> = InboxContract.View::class.java

    override fun setOnScreen(onScreen: Boolean) {
        this.onScreen = onScreen
    }

    /**
     * Shows the waiting dialog while the first load runs, and hides it.
     */
    override fun setProgressVisible(visible: Boolean) {
        if (visible) {
            view?.showProgress()
        } else {
            view?.hideProgress()
        }
    }

    /**
     * Loads the conversations and the chat requests (from the server, else the stored ones) and
     * shows them; a failure shows the retry warning.
     */
    override fun refreshConversations() {
        val requests = InboxRepository.fetchRequestMessages()
                .onErrorResumeNext(InboxRepository.getCachedRequestMessages())
                .defaultIfEmpty(emptyList())
        addDisposable(Observable.zip(InboxRepository.conversationList, requests,
                BiFunction<List<Conversation>, List<ChatEntity>, List<Any>> { conversations, requestMessages ->
                    buildModels(conversations, requestMessages)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ models ->
                    view?.hideProgress()
                    view?.showConversationList(models)
                    view?.showContent()
                }, {
                    view?.hideProgress()
                    view?.showRetryWarning()
                }))
    }

    private fun buildModels(conversations: List<Conversation>, requestMessages: List<ChatEntity>): List<Any> {
        val models = ArrayList<Any>()
        requestMessages.firstOrNull()?.let { latest ->
            val unread = requestMessages.count { it.isShowed != true }
            models.add(StrangerInboxComponent.StrangerModel(STRANGER_KEY, unread, latest.message, latest.time))
        }
        conversations.mapTo(models) { it.toConversationModel() }
        return models
    }

    /**
     * Marks every conversation and chat request read, then reloads.
     */
    override fun markAllRead() {
        addDisposable(InboxRepository.conversationList
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ conversations ->
                    conversations.forEach {
                        ChatManager.getInstance().clearUnreadStatus(it.conversationType, it.targetId)
                    }
                    ChatRequestStore.getInstance().markAllRead()
                    refreshConversations()
                }, {}))
    }

    /**
     * The requests listed are seen: they no longer count as new.
     */
    override fun clearUnread() {
        ChatRequestStore.getInstance().markAllRead()
    }

    override fun removeConversation(targetId: String, type: Conversation.ConversationType?) {
        if (targetId == STRANGER_KEY || type == null) {
            ChatRequestStore.getInstance().deleteAll()
            refreshConversations()
            return
        }
        ChatManager.getInstance().removeConversation(type, targetId, object : ChatManager.ResultCallback2<Boolean>() {
            override fun onSuccess(t: Boolean?) {
                refreshConversations()
            }

            override fun onError(errorCode: io.rong.imlib.RongIMClient.ErrorCode?) {
            }
        })
    }

    override fun setConversationTop(targetId: String, type: Conversation.ConversationType?, isTop: Boolean) {
        if (type == null) return
        ChatManager.getInstance().setConversationTop(type, targetId, isTop, null)
    }

    companion object {
        /**
         * The target of the row of chat requests from strangers.
         */
        const val STRANGER_KEY = "lego_index_chat_request"
    }
}
