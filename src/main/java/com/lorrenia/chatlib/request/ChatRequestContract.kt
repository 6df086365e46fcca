/*
 * Pairs a presenter that loads, removes by entityId and marks all chat requests read with a view
 * that receives items and hides progress.
 */
package com.lorrenia.chatlib.request

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class ChatRequestContract {

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun removeItem(entityId: Long)
        abstract fun loadData()
        abstract fun markAllRead()
    }

    interface View2 : BaseView {
        fun showItems(items: List<Any>)
        fun hideProgress()
    }

}
