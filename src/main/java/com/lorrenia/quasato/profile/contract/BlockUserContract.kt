package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Contract between another user's profile screen and the presenter that blocks or unblocks them.
 */
interface BlockUserContract {

    interface View : BaseView {
        /** The user shown is now blocked (true) or unblocked. */
        fun setBlocked(isBlock: Boolean)

        fun showToastResource(strRes: Int?)

        fun showToast(toastContent: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun blockUser(userId: String?, isBlock: Boolean)
    }
}
