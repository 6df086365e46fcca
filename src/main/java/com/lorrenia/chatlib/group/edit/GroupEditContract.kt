/*
 * Pairs the View2 interface with an abstract Presenter bound to it through BasePresenter<View2>. A
 * presenter subclass drives the screen only through View2's methods: member lists, the loading and
 * save states, the toolbar and action text, clearing the search and finishing.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Context
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View and presenter contract for picking users to start a chat or to invite into a group.
 */
class GroupEditContract {

    interface View2: BaseView {
        fun setActionText(text: String)
        fun showMembers(list: List<Any>)
        fun setLoading(loading: Boolean)
        fun updateMembers(list: List<Any>)
        fun refreshModel(model: Any?)
        fun setSaveEnabled(enabled: Boolean)
        fun setToolbarTitle(title: String)
        fun finish()
        fun clearSearchText()
        /**
         * Nullable, so presenters must handle a view that has no activity context.
         */
        fun getActivityContext(): Context?
    }

    abstract class Presenter: BasePresenter<View2>() {
        abstract fun confirmSelection()
        abstract fun loadMore()
        abstract fun filterUsers(text: String)
        abstract fun loadMutualFollowers()
        abstract fun search(text: String)
        abstract fun uncheckUser(userId: String)
    }
}
