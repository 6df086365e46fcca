package com.lorrenia.quasato.user.login

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Choosing a new password after a reset e-mail and signing in with it (ForgetPasswordActivity).
 */
class EmailLoginContract {

    interface View2 : BaseView {
        /**
         * Called with true once the sign-in with the new password went through.
         */
        fun onResetResult(result: Boolean)

        fun showLoading(isShow: Boolean)
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun loginWithEmail(email: String?, password: String?)

        abstract fun requestPasswordReset(email: String?)
    }
}
