/*
 * Collects an email address to finish sign-up after a Facebook or Google login, verifies it
 * through the presenter and then registers. On creation it opens the Google account picker when
 * GMS is available and copies the chosen account into the email field. A confirm tap chains
 * checkEmail into register, and both paths end in the shared resultCallback. The tap handler sets
 * loginType before register runs, and the callback reads it to label its tracking events. Choosing
 * phone sign-up closes the screen with result code 205003.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.AccountPicker
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.view.InputEditText
import io.reactivex.Observable

/**
 * 填写邮箱页面
 */
class EmailConfirmActivity: PresenterActivity<SignUpContract.SignUpRepositoryBase, BaseView>(), SignUpContract.SignUpService {

    /**
     * initViews and initListeners use these views only after setContentView has run in onCreate.
     */
    private val toolbar by findView<Toolbar>(R.id.toolbar)
    private val emailInput by findView<InputEditText>(R.id.et_email_input)
    private val confirmButton by findView<QuasaToButton>(R.id.btw_email_confirm)
    private val switchPhoneView by findView<TextView>(R.id.tv_switch_phone)

    /**
     * 注册结果的回调
     */
    private val resultCallback = object: ApiSubscriber<LoginResultModel>() {
        override fun onSuccess(resultModel: LoginResultModel) {
            // The screen closes only when saveLoginResult returns true; on false the user stays
            // here and no success event is logged.
            if(UserManager2.saveLoginResult(resultModel, loginType)) {
                setResult(Activity.RESULT_OK)
                finish()
                // loginType is 2 or 1 once the tap handler has prepared a registration; any other
                // value gives null, and then no tracking happens.
                val type: String? = when (loginType) {
                    2 -> "google"
                    1 -> "facebook"
                    else -> null
                }
                type?.let {
                    val map = HashMap<String, Any>()
                    // For example, loginType 2 sends "google_auth" as the AppsFlyer registration
                    // type.
                    map["type"] = "${it}_auth"
                    AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "complete_registration", map)
                    EventLogger.getInstance().logEvent(page, "register", it, source, MapUtils.toMap("result", "success", "isPhoneFirst", "true"))
                }
            }
        }

        override fun onApiError(code: Int, message: String?) {
            when(code) {
                202006 -> {
                    ToastUtils.showShort(if(message.isNullOrBlank()) ResourceUtils.getString(R.string.tip_upload_repeat_token) else message)
                    // After code 202006 the button stays disabled until the text listener
                    // re-enables it on a non-empty edit.
                    confirmButton.clickAble = false
                }
                else -> {
                    ToastUtils.showShort(if(message.isNullOrBlank()) ResourceUtils.getString(R.string.tip_unknown_error) else message)
                }
            }
            val type: String? = when (loginType) {
                2 -> "google"
                1 -> "facebook"
                else -> null
            }
            type?.let {
                // The result is written as "failed: " plus the code, for example "failed: 202006".
                EventLogger.getInstance().logEvent(page, "register", it, source, MapUtils.toMap("result", String.format("failed: %s", code.toString())))
            }
        }

        // A network failure only shows a toast; no event is logged and the button state is left
        // unchanged.
        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
        }

        override fun onFinish() {

        }
    }

    /**
     * 注册表单
     */
    private val registerModel by lazy {
        RegisterModel()
    }

    /**
     * Prefill Token
     */
    private val prefillToken by lazy {
        // This is null when the caller did not pass the extra.
        intent.getStringExtra("prefill_token")
    }

    /**
     * Auth service code
     */
    private val prefillAuthCode by lazy {
        // Whether this extra exists decides if the registration is treated as Google or Facebook.
        intent.getStringExtra("prefill_auth_code")
    }

    /**
     * This holds the field's text as read at the last confirm tap.
     */
    private var email: String = ""

    // 1: facebook, 2: google
    private var loginType: Int = 0

    override fun createPresenter(): SignUpContract.SignUpRepositoryBase {
        return SignUpRepository()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_confirm)
        // initViews runs first, so the warning is cleared and the account picker is started before
        // any listener is attached.
        initViews()
        initListeners()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        toolbar.navigationIcon = null
        emailInput.inputMode = InputEditText.InputMode.emailMode
        emailInput.hint = getString(R.string.user_text_email)
        confirmButton.style = QuasaToButton.Style.solidLight
        switchPhoneView.paint.flags = switchPhoneView.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        emailInput.warning = ""
        requestGoogleAccount()
        // The button starts disabled and is enabled only by a non-empty text change.
        confirmButton.clickAble = false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Swipe-back is turned off for this screen.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    private fun initListeners() {
        emailInput.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(str: String?) {
                // Clearing the field shows the empty warning and disables the button again.
                if (str.isNullOrEmpty()) {
                    emailInput.warning = getString(R.string.user_warning_email_empty)
                    confirmButton.clickAble = false
                } else {
                    confirmButton.clickAble = true
                    emailInput.warning = ""
                }
            }

        }

        confirmButton.listener = object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // The email is re-read from the field on every tap rather than kept from text
                // changes.
                email = emailInput.text
                if (email.isEmpty()) {
                    emailInput.warning = getString(R.string.user_warning_email_empty)
                    confirmButton.clickAble = false
                } else {
                    // 邮箱校验通过后再提交注册
                    presenter().checkEmail(email).flatMap { model: CheckEmailModel ->
                        if (model.isValid.isTrue()) {
                            registerModel.emailAddress = email
                            // With an auth code, both the code and the token are sent and the type
                            // is Google (2); without one, only the token is sent and the type is
                            // Facebook (1).
                            if (prefillAuthCode != null) {
                                registerModel.authServiceCode = prefillAuthCode
                                registerModel.token = prefillToken
                                loginType = 2
                            } else {
                                registerModel.token = prefillToken
                                loginType = 1
                            }
                            presenter().register(registerModel)
                        } else {
                            // An invalid email shows the server's message or a generic one, and
                            // the empty observable finishes without onSuccess, so the screen stays
                            // open.
                            emailInput.warning = model.invalidMessage ?: getString(R.string.tip_unknown_error)
                            Observable.empty<LoginResultModel>()
                        }
                    }.subscribe(resultCallback)
                    // Each subscription is handed to addDisposable.
                    addDisposable(resultCallback.disposable)
                }
                // The click is logged on every tap, including taps with an empty email.
                EventLogger.getInstance().logEvent(page, "click", "email_confirm", source, null)
            }

        }

        switchPhoneView.setOnClickListener {
            // 切换到手机号注册
            setResult(205003)
            finish()
        }
    }

    override fun getPage(): String {
        return "email_confirm_page"
    }

    private fun requestGoogleAccount() {
        if (SystemUtils.isGmsAvailable()) {
            try {
                // The picker is limited to "com.google" accounts, and request code 107 is matched
                // in onActivityResult.
                val accountPickerIntent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null)
                startActivityForResult(accountPickerIntent, 107)
            } catch (e: ActivityNotFoundException) {
                // If the picker cannot be launched, the error is only logged and the user types
                // the email by hand.
                LogUtils.errorWithCause("Can not launch google's activity", e)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 107 is handled; a cancelled picker leaves the field
        // empty.
        if (resultCode == Activity.RESULT_OK && 107 == requestCode) {
            val account = data?.getStringExtra("authAccount")
            // Only an account name that contains "@" fills the field; the field then loses focus
            // and the keyboard is hidden.
            if(account?.contains("@").isTrue()) {
                emailInput.setText(account ?: "")
                emailInput.setFocus(false)
                KeyboardHelper.hideKeyboard(this)
            }
        }
    }
}
