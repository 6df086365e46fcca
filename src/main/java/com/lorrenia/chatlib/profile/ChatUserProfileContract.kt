package com.lorrenia.chatlib.profile

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

/**
 * Contract between the chat user profile screen and its presenter. The view only renders, and the
 * presenter owns the block, mute and pin state.
 */
class ChatUserProfileContract {

    interface ChatUserProfileView : BaseView {
        fun showUser(userBean: ChatUserBean)
        fun showStageName(stageName: String)
        fun showFollowState(following: Boolean)
        fun showSmId(smId: String)
        fun showMuted(mutedNotification: Boolean)
        fun showTop(top: Boolean)
        fun shouldShowAlbum()
    }

    abstract class ChatUserProfilePresenter : BasePresenter<ChatUserProfileView>() {
        abstract fun loadProfile()
        abstract fun onViewReady()
        abstract fun clearChatHistory()
        /**
         * True asks for do-not-disturb, and false restores normal notifications.
         */
        abstract fun setMuteNotification(at: Boolean)
        /**
         * True pins the conversation to the top, and false unpins it.
         */
        abstract fun setTopConversation(at: Boolean)
        abstract fun onNameClicked()
        abstract fun onSmIdClicked()

        abstract fun blockUser()
    }

}
