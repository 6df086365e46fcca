/*
 * Declares the e-mail sign-up presenter. checkEmail looks up an address and register sends a
 * RegisterModel; both return Observables instead of calling back into the view.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import io.reactivex.Observable

/**
 * Signing up with an e-mail after a third-party sign-in (EmailConfirmActivity).
 */
class SignUpContract {

    interface SignUpView : BaseView

    /**
     * EmailConfirmActivity as its presenter sees it.
     */
    interface SignUpService : SignUpView

    /**
     * getViewClass is fixed to what getServiceClass returns, so a subclass supplies its view type
     * only through getServiceClass.
     */
    abstract class SignUpRepositoryBase : BasePresenter<SignUpView>() {
        abstract fun getServiceClass(): Class<*>

        override fun getViewClass(): Class<*> = getServiceClass()

        abstract fun checkEmail(emailAddress: String): Observable<CheckEmailModel>

        abstract fun register(model: RegisterModel): Observable<LoginResultModel>
    }
}
