/*
 * Declares the MVP types for setting a new e-mail account's password. registerWithEmail returns an
 * Observable of the login result, so the caller decides when the request runs.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.user.model.LoginResultModel
import io.reactivex.Observable

/**
 * Setting the password of a new e-mail account (EmailRegisterActivity).
 */
class ResetContract {

    interface ResetView : BaseView

    /**
     * EmailRegisterActivity as its presenter sees it.
     */
    interface ResetService : ResetView

    abstract class Presenter : BasePresenter<ResetView>() {
        abstract fun registerWithEmail(email: String?, emailToken: String?, password: String): Observable<LoginResultModel>
    }

    /**
     * A subclass names its view type once, through getServiceClass, and getViewClass simply
     * returns it.
     */
    abstract class ResetRepositoryBase : Presenter() {
        abstract fun getServiceClass(): Class<*>

        override fun getViewClass(): Class<*> = getServiceClass()
    }
}
