/*
 * Declares the MVP contract for the inbox screen. The view receives display calls for the list, a
 * single conversation, error, progress and content states. The presenter drives it by pinning,
 * removing, marking read and refreshing conversations.
 */
package com.lorrenia.chatlib.inbox

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import io.rong.imlib.model.Conversation

/**
 * Contract of inbox
 */
class InboxContract {

    interface View : BaseView {
        fun showConversationList(data: List<Any>)

        fun showConversation(data: Any)

        fun showNetworkError()

        fun showProgress()

        fun showRetryWarning()

        fun showContent()

        fun hideProgress()

    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun setOnScreen(onScreen: Boolean)

        /**
         * A null type addresses the stranger row, not a real conversation; StrangerInboxComponent
         * requests its menu with a fixed key and null type.
         */
        abstract fun setConversationTop(targetId: String, type: Conversation.ConversationType?, isTop: Boolean)

        abstract fun markAllRead()

        abstract fun refreshConversations()

        abstract fun clearUnread()

        /**
         * Like setConversationTop, type is null for the stranger row's fixed key.
         */
        abstract fun removeConversation(targetId: String, type: Conversation.ConversationType?)

        abstract fun setProgressVisible(visible: Boolean)
    }

}
