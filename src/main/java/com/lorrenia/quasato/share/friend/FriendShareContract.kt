/*
 * Defines the view and presenter contract for the pick-friends-to-share screen. The presenter
 * loads the list, tracks checked friends and runs share(), and it pushes row updates, errors,
 * loading state and results back through View2.
 */
package com.lorrenia.quasato.share.friend

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import io.reactivex.Observable

interface FriendShareContract {
    interface View2 : BaseView {
        fun updateFriend(friend: Any)

        fun showTip(tip: String?)

        fun showShareResult(success: Boolean, message: String)

        fun closePage()

        fun showError(message: String?)

        fun showLoading()

        fun hideLoading()
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun loadFriends(): Observable<List<Any>>

        abstract fun onFriendChecked(userID: String, checked: Boolean)

        abstract fun share()
    }
}
