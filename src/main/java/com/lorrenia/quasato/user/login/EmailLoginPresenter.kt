/*
 * Sends the e-mail forgot-password request and the e-mail/password login, and turns each outcome
 * into a toast, a view callback and an analytics event. Each public method checks its input,
 * builds a request model, composes CacheTransformers.applyNetworkSchedulers onto the call and
 * subscribes an ApiSubscriber whose callbacks do all the work, so neither method returns anything.
 * Known API error codes map to fallback string resources, but a server message, when present, is
 * shown instead. The view is reached through the nullable view property, so a detached view simply
 * misses the callbacks.
 */
package com.lorrenia.quasato.user.login

import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.LoginResultHandler
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.UserEmail
import com.lorrenia.quasato.user.network.HttpClient

/**
 * Description：这里进行逻辑处理
 */

class EmailLoginPresenter : EmailLoginContract.Presenter() {

    /**
     * Does nothing for a null or empty email, not even a toast; this isEmpty check is also what
     * keeps the email!! below from throwing.
     */
    override fun requestPasswordReset(email: String?) {
        if (!TextUtils.isEmpty(email)) {
            val emailBean = UserEmail(email!!)
            HttpClient.API.forgetPassword(emailBean)
                    .compose(CacheTransformers.applyNetworkSchedulers())
                    .subscribe(object : ApiSubscriber<ApiResponse>() {
                        override fun onSuccess(model: ApiResponse) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.Send_a_success))
                            // Success and API failure log the same event name and labels and
                            // differ only in the result map; a network error logs no event.
                            EventLogger.getInstance().logEvent("login_page_mail_forgotpassword", "request", "resend", null, MapUtils.createMap("result", "success"))
                        }

                        override fun onFinish() {
                            view?.showLoading(false)
                        }

                        override fun onApiError(code: Int, message: String?) {

                            // For example, code 103001 with a blank message shows
                            // user_email_need_register formatted with the Sign_Up string, and the
                            // event result becomes "failed: 103001".
                            when (code) {
                                102031 -> ToastUtils.showShort(if (!message.isNullOrBlank()) message else ResourceUtils.getString(R.string.Please_enter_a_valid_email_address))
                                103001 -> ToastUtils.showShort(if (!message.isNullOrBlank()) message else ResourceUtils.getStringFormatted(R.string.user_email_need_register, ResourceUtils.getString(R.string.Sign_Up)))
                                else -> ToastUtils.showShort(if (!message.isNullOrBlank()) message else ResourceUtils.getString(R.string.tip_unknown_error))
                            }
                            EventLogger.getInstance().logEvent("login_page_mail_forgotpassword", "request", "resend", null, MapUtils.createMap("result", String.format("failed: %s", code.toString())))
                        }

                        override fun onNetworkError() {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))

                        }
                    })
        }
    }

    /**
     * Both fields must be non-empty or the call returns without any feedback; the model is built
     * with mode "email" and its last two arguments null.
     */
    override fun loginWithEmail(email: String?, password: String?) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            val loginModel = LoginModel("email", email, password, null, null)
            UserManager.login(loginModel)
                    .compose(CacheTransformers.applyNetworkSchedulers())
                    .subscribe(object : ApiSubscriber<LoginResultModel>() {
                        //登录成功
                        override fun onSuccess(resultModel: LoginResultModel) {
                            // Passes the fixed value 4 where SignUpPresenter passes the view's
                            // accountType. When saving returns false, neither onResetResult nor
                            // the success event happens and no toast is shown.
                            if (LoginResultHandler.saveLoginResult(resultModel, 4)) {
                                view?.onResetResult(true)
                                EventLogger.getInstance().logEvent("login_page_mail_forgotpassword", "login", "email", null, MapUtils.createMap("result", "success"))

                            }
                        }

                        override fun onFinish() {

                        }

                        override fun onApiError(code: Int, message: String?) {

                            when (code) {
                                102031 -> ToastUtils.showShort(if (!message.isNullOrBlank()) message else ResourceUtils.getString(R.string.Please_enter_a_valid_email_address))
                                103001 -> ToastUtils.showShort(if (!message.isNullOrBlank()) message else ResourceUtils.getStringFormatted(R.string.user_email_need_register, ResourceUtils.getString(R.string.Sign_Up)))
                                // Here and in the else branch only a null message falls back to a
                                // string resource; an empty or blank message goes to the toast
                                // unchanged, unlike the two cases above.
                                202003 -> ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.Username_or_password_is_not_correct))
                                else -> ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                            }
                            // Uses the forgot-password event name with "login" and "email" labels;
                            // for example, code 202003 logs the result "failed: 202003".
                            EventLogger.getInstance().logEvent("login_page_mail_forgotpassword", "login", "email", null, MapUtils.createMap("result", String.format("failed: %s", code.toString())))

                        }

                        override fun onNetworkError() {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                        }
                    })
        }
    }

    override fun getViewClass(): Class<*> {
        return EmailLoginContract.View2::class.java
    }
}
