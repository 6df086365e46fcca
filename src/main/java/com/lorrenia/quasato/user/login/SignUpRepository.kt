/*
 * Backs the sign-up contract with two network calls. checkEmail asks HttpClient.API about an
 * address, passing null as its second argument. register forwards a prepared RegisterModel to
 * UserHelper.register. Both return their Observable with the network schedulers applied.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.Observable

/**
 * 注册Repository
 *
 */
class SignUpRepository : SignUpContract.SignUpRepositoryBase() {

    override fun checkEmail(emailAddress: String): Observable<CheckEmailModel> {
        return HttpClient.API.checkEmail(emailAddress, null)
            .compose(applyNetworkSchedulers())
    }

    override fun getServiceClass(): Class<*> {
        return SignUpContract.SignUpView::class.java
    }

    override fun register(model: RegisterModel): Observable<LoginResultModel> {
        // Unlike EmailRegisterRepository, this method neither fills nor tags the model, so the
        // caller must set its fields.
        return UserHelper.register(model).compose(applyNetworkSchedulers())
    }
}
