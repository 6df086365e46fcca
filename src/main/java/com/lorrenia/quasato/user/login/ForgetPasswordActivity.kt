/*
 * Screen for entering a new password for the email passed in the intent, with a link that requests
 * another reset. The text listener toggles a warning and the confirm button's clickability
 * depending on whether the input is empty. Confirm sends the email and typed text to the
 * EmailLoginContract presenter's loginWithEmail, and the resend link calls requestPasswordReset,
 * both after showing the progress dialog. showLoading and onResetResult implement
 * EmailLoginContract.View2, and a true result closes the screen with RESULT_OK.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.view.InputEditText

/**
 * 忘记密码
 */
class ForgetPasswordActivity : PresenterActivity<BasePresenter<*>, BaseView>(), EmailLoginContract.View2 {

    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val mEdtPassword: InputEditText by lazy { findViewById<InputEditText>(R.id.edt_input_password)!! }
    private val mBtwConfirm: QuasaToButton by lazy { findViewById<QuasaToButton>(R.id.btw_confirm)!! }
    private val mTvResend: TextView by lazy { findViewById<TextView>(R.id.tv_resend)!! }
    private val mProgress: STProgress by lazy { STProgress(this) }
    /**
     * Null when the intent has no user_email extra; the resend link checks for that, while confirm
     * passes the value on unchecked.
     */
    private var email: String? = null

    override fun createPresenter() = createForgetPresenter() as BasePresenter<*>

    fun createForgetPresenter(): EmailLoginContract.Presenter = EmailLoginPresenter()

    override fun getPage(): String {
        return "login_page_mail_forgotpassword"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the lazy view lookups need it.
        setContentView(R.layout.activity_forget_password)
        readEmailFromIntent()
        initViews()
        initListeners()
    }

    private fun readEmailFromIntent() {
        email = intent.getStringExtra("user_email")
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        // ORs in the underline flag, so the resend text is drawn underlined without clearing the
        // paint's other flags.
        mTvResend.paint.flags = mTvResend.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        mEdtPassword.setInputMode(InputEditText.InputMode.passwordMode)
        mEdtPassword.setHint(getString(R.string.Enter_your_new_password))
        // Confirm starts unclickable, and only non-empty text enables it; unlike the register
        // screen, there is no length check.
        mBtwConfirm.setClickable(false)
    }

    private fun initListeners() {
        mEdtPassword.setTextChangeListener(object : InputEditText.TextChangeListener {
            override fun onTextChanged(str: String?) {
                if (str.isNullOrEmpty()) {
                    mEdtPassword.setWarning(getString(R.string.user_warning_password_empty))
                    mBtwConfirm.setClickable(false)
                } else {
                    mEdtPassword.setWarning("")
                    mBtwConfirm.setClickable(true)
                }
            }
        })
        mBtwConfirm.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // The field is re-checked at tap time, and the click is logged whether or not a
                // request is sent.
                if (mEdtPassword.text.isEmpty()) {
                    mEdtPassword.setWarning(getString(R.string.user_warning_password_empty))
                    mBtwConfirm.setClickable(false)
                } else {
                    showLoading(true)
                    (presenter() as EmailLoginContract.Presenter).loginWithEmail(email, mEdtPassword.text)
                }
                EventLogger.getInstance().logEvent(page, "click", "confirm", source, null)
            }
        })
        mTvResend.setOnClickListener {
            // A null or empty email only shows a toast; no progress dialog appears and no request
            // is made.
            if (email.isNullOrEmpty()) {
                ToastUtils.showShort(getString(R.string.user_warning_email_empty))
            } else {
                showLoading(true)
                (presenter() as EmailLoginContract.Presenter).requestPasswordReset(email)
            }
            EventLogger.getInstance().logEvent(page, "click", "resend", source, null)
        }
    }

    /**
     * A false result does nothing: the screen stays open and no result is set.
     */
    override fun onResetResult(result: Boolean) {
        if (result) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The tap handlers also call this to show the dialog before each request.
     */
    override fun showLoading(isShow: Boolean) {
        if (isShow) {
            mProgress.show()
        } else {
            mProgress.dismiss()
        }
    }
}
