/*
 * Declares the collab list screen's contract: the presenter gets tab info, loads pages on refresh
 * or loadMore, and drives the view's title, item list and empty, warning or content states.
 */
package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

interface CollabContract {
    interface CollabView : BaseView {
        fun showTitle(data: CollabTabInfo)
        fun showItems(models: MutableList<out Any>)
        fun onRefreshComplete()
        fun showWarning()
        fun showContent()
        fun showEmpty()
    }

    abstract class CollabPresenter : BasePresenter<CollabView>() {
        abstract fun setData(data: CollabTabInfo)
        abstract fun loadMore()
        abstract fun refresh()
    }
}
