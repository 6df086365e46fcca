/*
 * Backs the sign-up screen: it passes login and register to UserManager, checks an email token
 * over HTTP, maps a register model's mode to a source name, saves login results and builds the
 * terms text with two clickable links. Network methods return Observables for the view side to
 * subscribe to; none subscribes here. Both span classes forward taps to the one TermsListener
 * given to buildTermsText.
 */
package com.lorrenia.quasato.user.login

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.LoginResultHandler
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.Observable

class SignUpPresenter : LoginContract.LoginPresenter() {

    /**
     * login and register return UserManager's Observables as they are, with no scheduler
     * transformer, while checkEmail below adds applyNetworkSchedulers.
     */
    override fun login(loginModel: LoginModel): Observable<LoginResultModel> = UserManager.login(loginModel)

    override fun register(registerModel: RegisterModel): Observable<LoginResultModel> = UserManager.register(registerModel)

    override fun checkEmail(emailToken: String): Observable<CheckEmailModel> {

        return HttpClient.API.checkEmail(null, emailToken)
                .compose(CacheTransformers.applyNetworkSchedulers())
    }

    override fun getRegisterSource(registerModel: RegisterModel): String? {
        // A null mode skips this block and reaches the final null. Example: mode "phone" gives
        // "facebook_phone_register"; any unlisted mode, such as "twitter", gives null.
        registerModel.mode?.run {
            return when (this) {
                "facebook" -> "facebook_register"
                "phone" -> "facebook_phone_register"
                "google" -> "google_register"
                "email" -> "email_register"
                else -> null
            }
        }
        return null
    }


    /**
     * Returns LoginResultHandler.saveLoginResult's own answer; a detached view makes the account type 0.
     */
    override fun saveLoginResult(model: LoginResultModel) = LoginResultHandler.saveLoginResult(model, view?.accountType ?: 0)

    /**
     * Formats signup_loading_page_new with the terms and policy titles, then marks each of those
     * titles clickable inside that text.
     */
    override fun buildTermsText(listener: TermsListener): CharSequence {
        val mStrTerms = ResourceUtils.getString(R.string.terms_of_service)
        val mStrPolicy = ResourceUtils.getString(R.string.privacy_policy)
        val mStrInfo = ResourceUtils.getStringFormatted(R.string.signup_loading_page_new, mStrTerms, mStrPolicy)
        var result: SpannableStringBuilder = StringUtils.applyClickableSpan(mStrInfo, mStrTerms, 1,
                TermsSpan(listener))
        // Takes the builder from the first call, so the policy span is added on top of the terms
        // span.
        result = StringUtils.applyClickableSpan(result, mStrPolicy, 1, PolicySpan(listener));
        return result
    }

    override fun getViewClass(): Class<*> {
        return LoginContract.LoginView::class.java
    }

    /**
     * 服务条款点击点
     */
    class TermsSpan(private val listener: TermsListener) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onTermsClicked()
        }

        /**
         * Does not call super, so ClickableSpan's default link colour is not applied; the text
         * keeps its paint colour and only gains underline and anti-aliasing.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }
    }

    /**
     * 隐私政策点击点
     */
    class PolicySpan(private val listener: TermsListener) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onPolicyClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }
    }

    /**
     * Terms点击点
     */

    interface TermsListener {
        fun onTermsClicked()
        fun onPolicyClicked()
    }

}
