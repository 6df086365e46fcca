package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The presenter methods return nothing. Results reach the view through showItems, openFriendsGuide,
 * showResult or reloadFriends.
 */
abstract class NuxGuideContract {
    interface View2 : BaseView {
        fun showItems(items: List<Any>, isScroll: Boolean)

        fun openFriendsGuide()

        fun showResult(result: Any)

        fun reloadFriends()
    }

    abstract class Presenter : BasePresenter<NuxGuideContract.View2>() {
        abstract fun inviteFriend(phone: String)
        abstract fun fetchFriends()
        abstract fun followUser(userId: String)
        abstract fun refresh()
    }
}
