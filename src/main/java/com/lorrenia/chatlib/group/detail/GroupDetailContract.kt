/*
 * Declares the group detail screen's MVP pair: View2 is what the screen displays (group detail,
 * user role, pin and mute switches, progress, the clear-history and leave dialogs, report and
 * leave results), and Presenter takes the screen's actions, such as editing the name, description
 * and avatar, managing members, pinning, muting, clearing history and leaving.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.net.Uri
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupDetailContract {

    interface View2 : BaseView {
        fun showGroupDetail(detail: GroupDetailBean)
        fun showProgress()
        fun openReport(groupId: String)
        fun showUserRole(role: Int)
        fun onGroupLeft()
        fun showClearHistoryDialog()
        fun showLeaveGroupDialog()
        fun showTopPinned(isTop: Boolean)
        fun hideProgress()
        /**
         * Sets the mute switch to the given state.
         */
        fun showMuteNotification(isMuted: Boolean)
    }

    /**
     * Extends BasePresenter typed with View2, so every implementation works against this screen's
     * view interface.
     */
    abstract class Presenter : BasePresenter<View2>() {

        abstract fun confirmClearHistory()

        abstract fun editGroupName(context: Context)
        abstract fun inviteMembers(context: Context)
        abstract fun editGroupDescription(context: Context)
        abstract fun updateGroupDescription(description: String)
        abstract fun openRemoveMember(context: Context)

        abstract fun setMuteNotification(mute: Boolean)
        abstract fun setTopPinned(pinned: Boolean)
        abstract fun leaveGroup()
        abstract fun confirmLeaveGroup()
        abstract fun clearHistory()
        abstract fun openGroupMembers(context: Context)
        abstract fun reportGroup()
        abstract fun uploadGroupAvatar(uri: Uri?)
        abstract fun updateGroupName(name: String)
    }
}
