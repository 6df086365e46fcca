/*
 * Supplies the email login and password reset calls for the login contract. Login builds a
 * LoginModel tagged with the "email" mode and hands it to UserHelper. Reset wraps the address in
 * UserEmail and sends it through HttpClient.API with the network schedulers applied.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.UserEmail
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.Observable

/**
 * 邮箱登录的逻辑
 *
 */
class EmailLoginRepository : LoginContract.LoginRepositoryBase() {

    override fun getServiceClass(): Class<*> {
        return LoginContract.LoginView::class.java
    }

    override fun loginWithEmail(email: String, password: String): Observable<LoginResultModel> {
        val loginModel = LoginModel("email", email, password, null, null)
        // Unlike resetPassword, no scheduler transformer is applied here, so UserHelper.login's
        // Observable is returned as is.
        return UserHelper.login(loginModel)
    }

    override fun resetPassword(email: String): Observable<ApiResponse> {
        val emailBean = UserEmail(email)
        return HttpClient.API.forgetPassword(emailBean)
            .compose(applyNetworkSchedulers<ApiResponse>())
    }
}
