package com.lorrenia.chatlib.profile

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

/**
 * Contract of the chat user profile header: the user and whether the current user follows them.
 */
class ChatUserHeaderContract {

    interface ChatUserHeaderView : BaseView {
        fun showUser(userBean: ChatUserBean)

        fun showFollowState(following: Boolean)
    }

    abstract class ChatUserHeaderPresenter : BasePresenter<ChatUserHeaderView>() {
        abstract fun setUserBean(bean: ChatUserBean?)

        /**
         * Follows the user with this chat id.
         */
        abstract fun follow(userImId: String)
    }
}
