package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.user.model.UserModel

/**
 * The collab list page (the joins of one collab): paging through the joins, the inviter and the
 * actions on the collab itself.
 */
abstract class BasePlayDetailPresenter : BasePresenter<CollabView>() {

    override fun getViewClass(): Class<*> = CollabView::class.java

    abstract fun loadFirstPage()

    abstract fun loadNextPage()

    abstract fun refresh()

    abstract fun showMenu()

    abstract fun follow()

    abstract fun getInviter(): UserModel
}
