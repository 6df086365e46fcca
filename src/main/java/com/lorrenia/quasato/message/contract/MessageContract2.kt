package com.lorrenia.quasato.message.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter

interface MessageContract2 {

    interface View2 : BaseView {

        fun showLoading()

        fun updateItem(item: Any)

        fun showError(message: String)

        fun showMessages(items: List<Any>)

        fun showLoadError(isRefresh: Boolean, message: String)

        fun setHasMore(hasMore: Boolean)

        fun showNetworkError()

        fun setRefreshing(refreshing: Boolean)

        fun showEmpty()

        fun showContent()

        fun finishLoadMore()
    }

    /**
     * Every presenter also implements MessageCardAdapter.PymkInteraction, so any subclass can be
     * passed wherever the card adapter expects that interaction.
     */
    abstract class MessagePresenter : BasePresenter<View2>(), MessageCardAdapter.PymkInteraction {

        abstract fun loadMessages()

        abstract fun refreshMessages(refresh: Boolean)

    }
}
