/*
 * Declares the view and presenter pair for a private chat user profile screen. The presenter takes
 * user actions such as loading, clearing history, muting, pinning to top, blocking and reporting,
 * and the view receives the resulting state and dialog requests. Blocking is split in two:
 * blockOrUnblock asks the view to confirm, then blockUser performs the block.
 */
package com.lorrenia.chatlib.profile

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

class ChatUserProfileContract {

    interface ChatUserProfileView : BaseView {
        fun showUser(userBean: ChatUserBean)
        fun showBlockDialog(userName: String)
        fun showBlocked(isBlocked: Boolean)
        fun openReport(userId: String)
        fun showMuted(mutedNotification: Boolean)
        fun showTop(top: Boolean)
        fun showClearHistoryDialog()
    }

    abstract class ChatUserProfilePresenter : BasePresenter<ChatUserProfileView>() {
        abstract fun loadProfile()
        abstract fun confirmClearHistory()
        abstract fun clearChatHistory()
        abstract fun setMuteNotification(at: Boolean)
        abstract fun setTopConversation(at: Boolean)
        abstract fun blockOrUnblock()
        abstract fun reportUser()

        abstract fun blockUser()
    }

}
