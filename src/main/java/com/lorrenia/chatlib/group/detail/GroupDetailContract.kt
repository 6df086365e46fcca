package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.net.Uri
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupDetailContract {

    /**
     * The group detail screen implements this; the presenter pushes state through these calls.
     */
    interface View2 : BaseView {
        fun showGroupDetail(detail: GroupDetailBean)
        fun showError()
        fun showGroupName(name: String)
        fun showMemberCount(count: Int)
        fun showNoticeBoard()
        fun hideLoading()
        fun showMemberList()
        fun showEmptyState(show: Boolean)
        fun shouldShowAlbum()
        /**
         * This takes an explicit flag, while hideLoading only ever hides.
         */
        fun showLoading(show: Boolean)
    }

    /**
     * Bound to View2 through BasePresenter.
     */
    abstract class Presenter : BasePresenter<View2>() {

        abstract fun loadGroupDetail()

        abstract fun openGroupChat(context: Context)
        abstract fun openGroupMembers(context: Context)
        abstract fun openInviteMembers(context: Context)
        abstract fun removeMember(userId: String)
        abstract fun openGroupNotice(context: Context)

        /**
         * These take the desired end state, not a toggle, so repeating a call is harmless.
         */
        abstract fun setMuteNotification(mute: Boolean)
        abstract fun setTopPinned(pinned: Boolean)
        abstract fun clearGroupCache()
        abstract fun dismissGroup()
        abstract fun exitGroup()
        abstract fun openGroupAvatar(context: Context)
        abstract fun refresh()
        abstract fun handleDeepLink(uri: Uri?)
        abstract fun joinGroup(groupCode: String)
    }
}
