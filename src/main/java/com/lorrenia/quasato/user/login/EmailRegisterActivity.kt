/*
 * Screen where a user with an email address and token from the intent sets a password to finish
 * registering. Each change to the password field runs length checks that set a warning and enable
 * or disable the confirm button. Tapping confirm sends the email, token and password through the
 * ResetContract presenter and shows a progress dialog until the shared registerCallback finishes.
 * A saved login result is logged, returned as RESULT_OK and closes the screen, while API errors
 * become field warnings or toasts.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.view.InputEditText

/**
 * email 密码设置页面
 */
class EmailRegisterActivity : PresenterActivity<BasePresenter<*>, BaseView>(), ResetContract.ResetService {
    /**
     * Views are looked up lazily, so they must not be touched before setContentView in onCreate;
     * the !! turns a missing id into an exception.
     */
    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val mTvTip: TextView by lazy { findViewById<TextView>(R.id.tv_email_tip)!! }
    private val mEdtInput: InputEditText by lazy { findViewById<InputEditText>(R.id.et_email_input)!! }
    private val mBtwConfirm: QuasaToButton by lazy { findViewById<QuasaToButton>(R.id.btw_email_confirm)!! }
    private val mProgress: STProgress by lazy { STProgress(this) }
    /**
     * Only changed, and only passed to setResult, after a successful save, so any other exit
     * leaves the default canceled result.
     */
    private var resultCode = Activity.RESULT_CANCELED
    /**
     * Read once, on first use, from the extras; the value may be null when the caller did not
     * supply it, and it is passed to the presenter as is.
     */
    private val mEmailAddress by lazy {
        intent.getStringExtra("user_email")
    }
    private val mEmailToken by lazy {
        intent.getStringExtra("user_email_token")
    }
    /**
     * One-shot flag that swallows the first empty-text callback after the reset in initToolbar;
     * any non-empty text also clears it.
     */
    private var passwordEmpty = false
    private var password: String = ""
    /**
     * Inclusive bounds: 6 to 20 characters enable confirm, while 5 or 21 show a warning.
     */
    private val minPasswordLength = 6
    private val maxPasswordLength = 20

    /**
     * onTap casts presenter() to ResetContract.Presenter, so the object made here must implement
     * both types.
     */
    override fun createPresenter() = createRegisterPresenter() as BasePresenter<*>

    fun createRegisterPresenter(): ResetContract.Presenter = EmailRegisterRepository()

    override fun getPage(): String {
        return "signup_page_mail"
    }

    /**
     * The layout must be set before initToolbar and initListeners touch the lazy views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_register)
        initToolbar()
        initListeners()
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        mEdtInput.setHint(getString(R.string.Password))
        mTvTip.text = getString(R.string.Please_set_at_least_characters2)
        mEdtInput.setInputMode(InputEditText.InputMode.passwordMode)
        // lets the text listener skip the empty-password warning for the reset below
        passwordEmpty = true
        mEdtInput.text = ""
        mBtwConfirm.setStyle(QuasaToButton.Style.solidLight)
        mEdtInput.setFocus(true)

        // confirm stays disabled until a password is typed
        if (mEdtInput.text.isEmpty()) {
            mBtwConfirm.isClickAble = false
        }
    }

    private fun initListeners() {
        mEdtInput.setTextChangeListener(object : InputEditText.TextChangeListener {
            override fun onTextChanged(str: String?) {
                // After the reset, the first empty callback only clears the flag; a later empty
                // one means the user deleted everything, so it warns and disables confirm.
                if(str.isNullOrEmpty()) {
                    if(passwordEmpty) {
                        passwordEmpty = false
                    } else {
                        mEdtInput.setWarning(getString(R.string.user_warning_password_empty))
                        mBtwConfirm.isClickAble = false
                    }
                } else {
                    passwordEmpty = false
                    // Length is read from the field, not from str: for example, 'abc12' (5) warns
                    // that it is too short, while 'abc123' (6) enables confirm and clears the
                    // warning.
                    if(mEdtInput.text.length < minPasswordLength){
                        mEdtInput.setWarning(getString(R.string.Please_set_at_least_characters))
                        mBtwConfirm.isClickAble = false
                    }else if (mEdtInput.text.length > maxPasswordLength) {
                        mEdtInput.setWarning(getString(R.string.Please_max_pw_tips))
                        mBtwConfirm.isClickAble = false
                    }else {
                        mBtwConfirm.isClickAble = true
                        mEdtInput.setWarning("")
                    }
                }
            }
        })
        mBtwConfirm.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // The text is stored at tap time, and the empty check still blocks a request if
                // the button was tappable with no text.
                password = mEdtInput.text
                if (password.isEmpty()) {
                    mEdtInput.setWarning(getString(R.string.user_warning_password_empty))
                    mBtwConfirm.isClickAble = false
                } else {
                    // The progress dialog stays up until registerCallback.onFinish hides it, and
                    // the subscription's disposable is registered after subscribing.
                    setLoadingVisible(true)
                    (presenter() as ResetContract.Presenter).registerWithEmail(mEmailAddress, mEmailToken, password).subscribe(registerCallback)
                    addDisposable(registerCallback.disposable)
                }
                // Logged on every tap, including the empty-password case.
                EventLogger.getInstance().logEvent(page, "click", "password_confirm", source, null)
            }
        })
    }

    /**
     * A single subscriber instance is shared by every confirm tap.
     */
    private val registerCallback = object : ApiSubscriber<LoginResultModel>() {
        override fun onSuccess(resultModel: LoginResultModel) {
            // If saveLoginResult returns false, nothing further happens: no event, no result, and
            // the screen stays open.
            if (UserManager2.saveLoginResult(resultModel, 4)) {
                EventLogger.getInstance().logEvent(page, "register", "email", source, MapUtils.paramsOf("result", "success", "isPhoneFirst", "true"))
                val map =  ArrayMap<String, Any>()
                map["type"] = "client_auth"
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "complete_registration", map)
                resultCode = Activity.RESULT_OK
                setResult(resultCode)
                finish()

            }
        }

        override fun onFinish() {
            setLoadingVisible(false)
        }

        override fun onApiError(code: Int, message: String?) {
            // Codes 202104 and 202105 show the server message under the field and fall back to the
            // too-short or too-long text when it is null or blank; any other code shows a toast.
            when (code) {
                202104 -> mEdtInput.setWarning(message.takeUnless { it.isNullOrBlank() }
                        ?: getString(R.string.Please_set_at_least_characters))
                202105 -> mEdtInput.setWarning(message.takeUnless { it.isNullOrBlank() } ?: getString(R.string.Please_max_pw_tips))
                else -> ToastUtils.showShort(message.takeUnless { it.isNullOrBlank() } ?: ResourceUtils.getString(R.string.tip_unknown_error))

            }
            // Logged for every API error code; for example, code 202104 gives 'failed: 202104'.
            EventLogger.getInstance().logEvent(page, "register", "email", source, MapUtils.paramsOf("result", String.format("failed: %s", code.toString())))
        }

        // Network failures only show a toast; no register event is logged.
        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
        }
    }

    private fun setLoadingVisible(isShow: Boolean) {
        if (isShow) {
            mProgress.show()
        } else {
            mProgress.dismiss()
        }
    }
}
