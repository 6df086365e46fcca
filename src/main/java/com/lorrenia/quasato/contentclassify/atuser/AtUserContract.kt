package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.general.page.PageView

/**
 * The screen that hosts the recommended and searched user lists; a tapped row's user is handed
 * to it.
 */
interface AtUserHost {
    fun onUserSelected(user: AtUserComponent.Model)
}

/**
 * The mention screen: gets the picked user back once it is saved in the history.
 */
interface AtUserView : BaseView {
    fun onUserChosen(user: AtUserComponent.Model)
}

/** The recommended users list. */
interface AtUserListView : PageView

/** The searched users list, as its repository sees it. */
interface AtUserView2 : PageView

/** The searched users list fragment. */
interface AtUserSearchView : AtUserView2

/**
 * Saves a picked user in the mention history, then hands it back through AtUserView.onUserChosen.
 */
abstract class AtUserBasePresenter : BasePresenter<AtUserView>() {

    override fun getViewClass(): Class<*> = AtUserView::class.java

    abstract fun saveHistoryData(user: AtUserComponent.Model)
}
