package com.lorrenia.quasato.message.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter

interface MessageContract2 {

    interface View2 : BaseView {

        fun showLoading()

        fun hideLoading()

        fun showData(model: Any)

        fun showMessage(userId: String?)

        fun showList(models: List<Any>?)

        fun showResult(hasContent: Boolean, errMsg: String)

        fun setLoadMoreEnabled(hasContent: Boolean)

        fun showNetworkError()

        fun setRefreshing2(hasContent: Boolean)

        fun showEmpty()

        fun finishRefresh()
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
