/*
 * Pairs a chat post list view, which shows loading, items, empty and error states, with a
 * presenter that loads pages through refresh and loadMore.
 */
package com.lorrenia.quasato.chat.post

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

interface ChatPostContract {

    interface ChatPostView : BaseView {

        fun showError()

        fun showLoading()

        fun showItems(items: List<Any>)

        fun showNoContent()

        fun hideLoading()
    }

    abstract class ChatPostPresenter : BasePresenter<ChatPostView>() {
        abstract fun refresh()
        abstract fun loadMore()
    }
}
