/*
 * Registers an account by email for the reset contract. It fills a RegisterModel with the address,
 * email token and password, and tags it with the "email" mode. It then returns
 * UserHelper.register's Observable with the network schedulers applied.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import io.reactivex.Observable

class EmailRegisterRepository : ResetContract.ResetRepositoryBase() {

    override fun getServiceClass(): Class<*> {
        return ResetContract.ResetView::class.java
    }

    override fun registerWithEmail(email: String?, emailToken: String?, password: String): Observable<LoginResultModel> {
        val registerModel = RegisterModel()
        registerModel.emailAddress = email
        registerModel.password = password
        // Both email and emailToken may be null and are stored as given, without checks.
        registerModel.token = emailToken
        registerModel.mode = "email"
        return UserHelper.register(registerModel).compose(applyNetworkSchedulers())
    }
}
