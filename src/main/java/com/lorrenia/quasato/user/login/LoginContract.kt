/*
 * Declares two MVP pairs for login: LoginView with LoginPresenter, whose operations return
 * Observables for the caller to subscribe to, and LoginService with LoginRepositoryBase, which
 * names its view through getServiceClass.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import io.reactivex.Observable

class LoginContract {

    interface LoginView : BaseView {
        /**
         * 登陆后需要的信息权限
         */
        val accountType: Int

    }

    /**
     * Implemented by SignUpPresenter, which hands login and register straight to UserManager.
     */
    abstract class LoginPresenter : BasePresenter<LoginView>() {
        abstract fun login(loginModel: LoginModel): Observable<LoginResultModel>

        abstract fun register(registerModel: RegisterModel): Observable<LoginResultModel>

        abstract fun checkEmail(emailToken: String): Observable<CheckEmailModel>

        abstract fun buildTermsText(listener: SignUpPresenter.TermsListener): CharSequence

        abstract fun saveLoginResult(model: LoginResultModel): Boolean

        abstract fun getRegisterSource(registerModel: RegisterModel): String?
    }

    /**
     * The e-mail sign-in screen (EmailLoginActivity) as its presenter sees it.
     */
    interface LoginService : BaseView

    /**
     * The e-mail sign-in logic; getServiceClass names the view it serves.
     */
    abstract class LoginRepositoryBase : BasePresenter<BaseView>() {
        abstract fun getServiceClass(): Class<*>

        /**
         * Subclasses supply the view type through getServiceClass; this override only returns it.
         */
        override fun getViewClass(): Class<*> = getServiceClass()

        /**
         * Unlike EmailLoginPresenter, these return the Observable unsubscribed, so the caller
         * chooses schedulers and handles errors.
         */
        abstract fun loginWithEmail(email: String, password: String): Observable<LoginResultModel>

        abstract fun resetPassword(email: String): Observable<ApiResponse>
    }
}
