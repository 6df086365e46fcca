/*
 * Email-and-password sign-in screen: two input fields gate a confirm button, and a tap sends the
 * credentials through the presenter from createPresenter, with LoginCallback subscribed to the
 * result. Text-change listeners re-run the validators, which keep emailValid and passwordValid up
 * to date and enable the button once both hold. The forgot-password link sends the entered email
 * to resetPassword and, on success, opens ForgetPasswordActivity with request code 202. When that
 * screen returns OK, onActivityResult finishes this one with RESULT_OK. Both callbacks hide the
 * loading dialog in onFinish, and their subscriptions are passed to addDisposable.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.view.InputEditText

class EmailLoginActivity : PresenterActivity<BasePresenter<*>, BaseView>(), LoginContract.LoginService {

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mEdtEmail: InputEditText by bindView(R.id.et_email_input)
    private val mEdtPassword: InputEditText by bindView(R.id.et_email_password)
    private val mBtwConfirm: QuasaToButton by bindView(R.id.btw_email_confirm)
    private val mTvForgetPassword: TextView by bindView(R.id.tv_email_forget_password)

    /**
     * Built lazily, so the dialog is only created the first time showLoading reaches it through
     * loadingDialog.
     */
    private val mProgress : STProgress by lazy { STProgress(this)}
    /**
     * Each callback is created once, and the same instance is passed to subscribe on every tap of
     * its trigger.
     */
    private val loginCallback = LoginCallback()
    private val forgetPasswordCallback = ForgetPasswordCallback()

    /**
     * Snapshot of the field text taken at tap time; ForgetPasswordCallback later reads email to
     * fill the reset screen, so it sees the value sent with the request.
     */
    private var email: String = ""
    private var password: String = ""
    /**
     * The button is enabled only when both flags are true; only setupViews and the validators set
     * them.
     */
    private var emailValid: Boolean = false
    private var passwordValid: Boolean = false
    /**
     * Kept so onDestroy can remove the same listener; it stays null when the email field is not in
     * email mode, because setupViews returns before registering.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    /**
     * The tap handlers cast presenter() back to LoginRepositoryBase, so this must keep returning
     * that type.
     */
    override fun createPresenter(): LoginContract.LoginRepositoryBase {
        return EmailLoginRepository()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews and bindListeners touch its views.
        setContentView(R.layout.activity_email_login)
        setupViews()
        bindListeners()
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        mTvForgetPassword.paint.flags = mTvForgetPassword.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        mEdtEmail.inputMode = InputEditText.InputMode.emailMode
        mEdtEmail.setHint(getString(R.string.user_text_email))
        mEdtPassword.inputMode = InputEditText.InputMode.passwordMode
        mEdtPassword.setHint(getString(R.string.Password))

        // The caller may pass an email to prefill, and a missing extra becomes an empty field.
        // With a prefilled email, focus moves to the password field.
        val defaultEmail = intent.getStringExtra("prefill_email")
        mEdtEmail.setText(defaultEmail ?: "")
        if (mEdtEmail.text.isNotEmpty()) {
            mEdtEmail.setFocus(false); mEdtPassword.setFocus(true)
        }
        mBtwConfirm.style = QuasaToButton.Style.solidLight
        // The button starts disabled even when the flags below are seeded true. For example, with
        // a prefilled email, emailValid is true and typing a password runs validatePassword, which
        // then enables it.
        mBtwConfirm.clickAble = false
        emailValid = mEdtEmail.text.isNotEmpty()
        passwordValid = mEdtPassword.text.isNotEmpty()
        // Only in email mode: the listener sizes the email dropdown to the keyboard height when
        // the keyboard appears.
        if (!mEdtEmail.isEmailMode()) return
        layoutListener = KeyboardHelper.addKeyboardListener(this, object : KeyboardHelper.KeyboardHeightListener {
            override fun onKeyboardShown(height: Int) {
                mEdtEmail.setDropdownListHeight(height)
            }

            override fun onKeyboardHidden(height: Int) {}
        })
    }

    /**
     * An empty field disables the button and shows a warning. Non-empty text clears the warning,
     * and the button is re-enabled only if the password flag also holds. This is also how a button
     * disabled by an API error becomes usable again after an edit.
     */
    private fun validateEmail() {
        if (mEdtEmail.text.isEmpty()) {
            mBtwConfirm.clickAble = false
            emailValid = false
            mEdtEmail.setWarning(getString(R.string.user_warning_email_empty))
        } else {
            mEdtEmail.setWarning("")
            emailValid = true
        }
        if (passwordValid && emailValid)
            mBtwConfirm.clickAble = true
    }

    /**
     * Same rule as validateEmail, applied to the password field.
     */
    private fun validatePassword() {
        if (mEdtPassword.text.isEmpty()) {
            mBtwConfirm.clickAble = false
            passwordValid = false
            mEdtPassword.setWarning(getString(R.string.user_warning_password_empty))
        } else {
            mEdtPassword.setWarning("")
            passwordValid = true
        }
        if (passwordValid && emailValid)
            mBtwConfirm.clickAble = true
    }

    private fun bindListeners() {
        mEdtEmail.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(str: String?) {
                validateEmail()
            }
        }
        mEdtPassword.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(str: String?) {
                validatePassword()
            }
        }

        mBtwConfirm.listener = object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // The text is read fresh, and the empty checks repeat here so an empty field
                // blocks the request and disables the button even if a validator has not run.
                email = mEdtEmail.text
                password = mEdtPassword.text
                if(this@EmailLoginActivity.email.isEmpty()) {
                    mEdtEmail.setWarning(getString(R.string.user_warning_email_empty))
                    mBtwConfirm.clickAble = false
                    return
                }
                if(this@EmailLoginActivity.password.isEmpty()) {
                    mEdtPassword.setWarning(getString(R.string.user_warning_password_empty))
                    mBtwConfirm.clickAble = false
                    return
                }
                // The loading dialog is shown before subscribing; LoginCallback.onFinish hides it
                // again.
                showLoading(true)
                (presenter() as LoginContract.LoginRepositoryBase).loginWithEmail(this@EmailLoginActivity.email,this@EmailLoginActivity.password).subscribe(loginCallback)
                loginCallback.getDisposable().apply { addDisposable(this) }
                EventLogger.getInstance().logEvent(page, "click", "confirm", getSource(), null)
            }
        }

        // Only the email is needed here, and unlike the confirm tap, this path leaves the button
        // state untouched.
        mTvForgetPassword.setOnClickListener {
                email = mEdtEmail.text
                if(this@EmailLoginActivity.email.isEmpty()) {
                    mEdtEmail.setWarning(getString(R.string.user_warning_email_empty))
                    return@setOnClickListener
                }
                showLoading(true)
                (presenter() as LoginContract.LoginRepositoryBase).resetPassword(this@EmailLoginActivity.email).subscribe(forgetPasswordCallback)
                forgetPasswordCallback.getDisposable().apply { addDisposable(this) }
                EventLogger.getInstance().logEvent(page, "click", "forgot_password", getSource(), null)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 202 is the request code ForgetPasswordCallback uses to open the reset screen; an OK
        // result there closes this screen with OK too.
        if(202 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 邮箱登录回调函数
     */
    private inner class LoginCallback : ApiSubscriber<LoginResultModel>() {
        override fun onSuccess(result: LoginResultModel) {
            // Nothing further happens if saveLoginResult returns false, apart from onFinish hiding
            // the dialog. On success, the toast is posted through HandlerUtils and the screen
            // finishes with RESULT_OK.
            if (UserManager2.saveLoginResult(result, 4)) {
                HandlerUtils.post(VisitorLoginRunnable)
                setResult(Activity.RESULT_OK)
                finish()
                EventLogger.getInstance().logEvent(page, "login", "email", getSource(), MapUtils.of("result","success"))
            }
        }
        override fun onFinish(){
            showLoading(false)
        }

        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
        }

        /**
         * Field-specific errors show a warning and disable the button until the user edits a
         * field. A non-blank server message wins over the localized default. Every error is logged
         * as "failed: <code>", e.g. "failed: 202003".
         */
        override fun onApiError(errorCode: Int, errorMessage: String?) {
            when(errorCode) {
                102031 -> { // 邮箱不合法
                    mEdtEmail.setWarning(if (errorMessage.isNullOrBlank()) getString(R.string.Please_enter_a_valid_email_address) else errorMessage)
                    mBtwConfirm.clickAble = false
                }
                202003 -> { // 用户名或密码错误
                    mEdtPassword.setWarning(if (errorMessage.isNullOrBlank()) getString(R.string.Username_or_password_is_not_correct) else errorMessage)
                    mBtwConfirm.clickAble = false
                }
                202001 -> { // 邮箱尚未注册
                    mEdtEmail.setClickableWarning(
                        ResourceUtils.getStringFormatted(R.string.user_email_need_register, ResourceUtils.getString(R.string.Sign_Up)),
                        ResourceUtils.getString(R.string.Sign_Up),
                        R.color.text_title_color_primary,
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Returns result code 205002 to the caller with the entered email
                                // under "prefill_email", the same key setupViews reads.
                                setResult(205002, Intent().putExtra("prefill_email", mEdtEmail.text))
                                finish()
                            }
                            // Draws the sign-up link underlined.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isAntiAlias = true
                                ds.isUnderlineText = true
                            }
                        }
                    )
                    mBtwConfirm.clickAble = false
                }
                else -> { // 其他状态码
                    ToastUtils.showShort(if (errorMessage.isNullOrBlank()) getString(R.string.tip_unknown_error) else errorMessage)
                }
            }
            EventLogger.getInstance().logEvent(page,"login","email", getSource(), MapUtils.of("result", String.format("failed: %s",errorCode.toString())))
        }
    }

    /**
     * 访客模式转正后 Toast 提示
     */
    private object VisitorLoginRunnable : Runnable{
        override fun run() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.visitor_login_success))
        }
    }

    /**
     * 请求重置密码回调
     */
    private inner class ForgetPasswordCallback : ApiSubscriber<ApiResponse>() {
        /**
         * Opens the reset screen for a result, passing the email snapshot taken when the link was
         * tapped under "user_email".
         */
        override fun onSuccess(result: ApiResponse) {
            startActivityForResult(
                Intent(this@EmailLoginActivity, ForgetPasswordActivity::class.java).putExtra("user_email", this@EmailLoginActivity.email),
                202
            )
            EventLogger.getInstance().logEvent(page, "request", "send_reset_email", getSource(), MapUtils.of("result","success"))
        }
        override fun onFinish(){
            showLoading(false)
        }
        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
        }

        override fun onApiError(errorCode: Int, errorMessage: String?) {
            when(errorCode) {
                102031 -> { // 邮箱不合法
                    // Here a blank but non-null server message is still shown as is, since only
                    // null falls back to the default.
                    ToastUtils.showShort(errorMessage ?: ResourceUtils.getString(R.string.Please_enter_a_valid_email_address))
                }
                103001 -> { // 邮箱尚未注册
                    mEdtEmail.setClickableWarning(
                        ResourceUtils.getStringFormatted(R.string.user_email_need_register, ResourceUtils.getString(R.string.Sign_Up)),
                        ResourceUtils.getString(R.string.Sign_Up),
                        R.color.text_title_color_primary,
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                setResult(205002, Intent().putExtra("prefill_email", mEdtEmail.text))
                                finish()
                            }
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isAntiAlias = true
                                ds.isUnderlineText = true
                            }
                        }
                    )
                    mBtwConfirm.clickAble = false
                }
                else -> { // 其他状态码
                    ToastUtils.showShort(if (errorMessage.isNullOrBlank()) ResourceUtils.getString(R.string.tip_unknown_error) else errorMessage)
                }
            }
            EventLogger.getInstance().logEvent(page,"request","send_reset_email", getSource(), MapUtils.of("result", String.format("failed: %s",errorCode.toString())))
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy; layoutListener may be null when no listener was
        // registered.
        KeyboardHelper.removeKeyboardListener(this, layoutListener)
        super.onDestroy()
    }

    /**
     * Page name passed to every EventLogger call on this screen.
     */
    override fun getPage(): String {
        return "login_page_mail"
    }

    /**
     * Called with true before each request and with false from both callbacks' onFinish.
     */
    fun showLoading(isShow: Boolean){
        if(isShow) {
            loadingDialog.show()
        } else{
            loadingDialog.dismiss()
        }
    }

    private val loadingDialog : STProgress
    get() = mProgress
}
