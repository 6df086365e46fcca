/*
 * Pairs the View2 interface with an abstract Presenter bound to it. View2 covers member rows, the
 * progress, empty and content states, the done button and a removal confirmation dialog; Presenter
 * exposes confirmRemove and removeSelectedMembers.
 */
package com.lorrenia.chatlib.group.edit

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class GroupMembersContract {

    interface View2 : BaseView {
        fun updateMember(model: Any)

        fun onMembersRemoved()

        fun showRemoveConfirmDialog()

        fun setDoneEnabled(enabled: Boolean)

        fun showContent()

        fun showMembers(model: List<Any>)

        fun showProgress()
        fun showEmpty(): Unit
        fun hideProgress(): Unit
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun confirmRemove()

        abstract fun removeSelectedMembers()
    }
}
