package com.lorrenia.quasato.message.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter

interface MessageContract {

    interface View2 : BaseView {

        fun showContent()

        fun stopRefreshing()

        fun updateModel(model: Any)

        fun openProfile(userId: String?)

        fun showList(models: List<Any>?)

        fun showLoadError(hasContent: Boolean, errMsg: String)

        fun showNoNetwork(hasContent: Boolean)

        fun checkLoadMoreLater()

        fun showLoadingIfEmpty(hasContent: Boolean)

        fun showEmpty()

        fun stopScrollAtEnd()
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
