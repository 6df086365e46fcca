package com.lorrenia.chatlib.group.edit

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class GroupMembersContract {

    /**
     * Callbacks for a member list screen with loading, error and paging states.
     */
    interface View2 : BaseView {
        fun showData(model: Any)

        fun onDataChanged()

        fun showError()

        fun setLoading(loading: Boolean)

        fun shouldShowAlbum()

        fun showMembers(model: List<Any>)

        fun showMemberList()
        fun hideLoading(): Unit
        fun onLoadMore(): Unit
    }

    /**
     * Presenter that loads and refreshes the member list.
     */
    abstract class Presenter : BasePresenter<View2>() {
        abstract fun loadMembers()

        abstract fun refreshMembers()
    }
}
