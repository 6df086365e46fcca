/*
 * Base screen for signing in or signing up. It lays out the phone, Google, Facebook and email
 * buttons, hands each choice to AuthShadowActivity or the email screens with
 * startActivityForResult, and routes every result through onActivityResult by request code. A
 * returned token becomes a LoginModel sent to the presenter's login; when that API answers 141001,
 * the same credentials are turned into a RegisterModel and sent to register instead. Both
 * callbacks save the result, log events and call navigateAfterLogin. That method sends new users
 * through NuxInfoActivity first, then resolves a direct, deferred or fetched deep link before
 * opening onboarding or the main screen. Subclasses supply the layout, page name, email action,
 * Facebook button styling and goToMain.
 */
package com.lorrenia.quasato.user.login

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.facebook.applinks.AppLinkData
import com.lorrenia.common.view.ProgressHelper
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.LinkMethodUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity
import com.lorrenia.quasato.user.guide.NuxInfoActivity
import com.lorrenia.quasato.user.login.LoginContract.LoginPresenter
import com.lorrenia.quasato.user.login.LoginContract.LoginView
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.DeepLinkModel
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.NextStepModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.model.ThirdPartyModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import com.lorrenia.quasato.user.social.DeepLinkHelper

/**
 * 登录页面
 */
abstract class BaseLoginActivity : PresenterActivity<LoginPresenter, LoginView>(), LoginView {

    /**
     * Created lazily, so the dialog is built only on first show; showProgress and hideProgress
     * keep progressShowing in step with it.
     */
    private val mProgress: ProgressHelper by lazy { ProgressHelper(this) }

    protected val rootView: View by bindView(R.id.root_view)
    private val containerView: View by bindView(R.id.container_view)
    private val tvPolicy: TextView by bindView(R.id.tv_policy)

    private val imgRight by bindView<ImageView>(R.id.img_login_right)
    private val imgLeft by bindView<ImageView>(R.id.img_login_middle)
    private val imgMiddle by bindView<ImageView>(R.id.img_login_left)

    private val imgTop by bindView<ImageView>(R.id.img_top)
    private val layoutTop by bindView<RelativeLayout>(R.id.rl_login_top)
    private val tvTop by bindView<TextView>(R.id.tv_login_top)

    private val layoutOtherLogin by bindView<LinearLayout>(R.id.layout_other_login)
    private val layoutMoreWays by bindView<View>(R.id.layout_use_other)
    private val mTxtMoreWays by bindView<TextView>(R.id.txt_more_ways)

    /**
     * Mirrors mProgress; only showProgress and hideProgress set it, and subclasses read it through
     * isProgressShowing.
     */
    private var progressShowing = false
    /**
     * Set just before a login request: 1 for Facebook, 2 for Google, 3 for phone and 4 for email.
     * It is reported through accountType and stays 0 until a login starts.
     */
    private var loginType = 0
    /**
     * loginModel and registerModel are kept apart: loginWithThirdParty clears registerModel and
     * registerAccount clears loginModel, so the callbacks can tell which request is in flight by
     * which one is non-null.
     */
    private var loginModel: LoginModel? = null
    private var registerModel: RegisterModel? = null
    /**
     * Filled asynchronously by fetchNextStep, or "" when the reply has no step.
     * finishWithNavigation reads it to choose between the age step and the friends guide.
     */
    private var nextStep: String? = null

    /**
     * Read once from the launching intent; handleDeepLink tries it before any deferred link
     * lookup.
     */
    protected val mDeepLinkUrl: String? by lazy { intent.getStringExtra(DEEP_LINK_URL) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass sets its layout in initView, before initViews binds the views.
        initView()
        initViews()
    }


    override fun refreshSystemUi() {
    }

    override fun createPresenter(): LoginPresenter? {
        // Each activity gets its own SignUpPresenter, which runs login, register and checkEmail
        // and saves the session for this view.
        return SignUpPresenter()
    }

    /**
     * Exposes the loginType code of the current attempt, e.g. 2 once a Google account has come
     * back from AuthShadowActivity.
     */
    override val accountType: Int
        get() = loginType

    protected fun isProgressShowing(): Boolean {
        return progressShowing
    }

    /**
     * 初始化界面
     */
    abstract fun initView()

    /**
     * Supplies the page name that getPage returns, which every logEvent call in this class sends
     * as its page.
     */
    abstract fun getCurrentPageName(): String

    override fun getPage(): String = getCurrentPageName()

    /**
     * Styles the fixed parts once and wires each button; it must run after the subclass has set
     * the layout, since every bindView lookup reads from it.
     */
    private fun initViews() {
        //设置 top 样式
        layoutTop.background = ResourceUtils.getDrawable(R.drawable.background_cell_login_theme)

        val strPhone = getString(R.string.phone_symbol)
        // The phone symbol string is inserted into the login text and then highlighted within that
        // text by StringUtils.highlightSpan.
        val phoneSpa = StringUtils.highlightSpan(getString(R.string.user_login, strPhone), strPhone, 1)
        tvTop.text = phoneSpa
        tvTop.setTextColor(resources.getColor(R.color.st_black_242629))

        // set top icon
        imgTop.setImageResource(R.drawable.icon_login_phone_black)
        //设置 FaceBook
        imgLeft.setImageResource(R.drawable.login_facebook)
        // Subclasses that hide Facebook login keep the icon image but drop its button background.
        imgLeft.background = if (isFacebookLoginHidden()) {
            null
        } else {
            ResourceUtils.getDrawable(R.drawable.background_facebook)
        }

        //显示更多登录方式
        layoutMoreWays.setOnClickListener {
            layoutMoreWays.visibility = View.GONE
            layoutOtherLogin.visibility = View.VISIBLE
            EventLogger.getInstance().trackClick("use_other_login", null)
        }
        layoutOtherLogin.visibility = View.GONE
        layoutMoreWays.visibility = View.VISIBLE
        //文字下划线
        mTxtMoreWays.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mTxtMoreWays.paint.isAntiAlias = true

        // An empty listener makes the container clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        containerView.setOnClickListener { }

        //用户协议和隐私政策
        tvPolicy.text = presenter().buildTermsText(object : SignUpPresenter.TermsListener {
            override fun onTermsClicked() {
                AppRouter.openTermsOfService(this@BaseLoginActivity)
            }

            override fun onPolicyClicked() {
                AppRouter.openPrivacyPolicy(this@BaseLoginActivity)
            }
        })
        // Spans only react to taps when the TextView has a link movement method; the transparent
        // highlight stops the tapped span from being tinted.
        tvPolicy.movementMethod = LinkMethodUtils.getMovementMethod()
        tvPolicy.highlightColor = ResourceUtils.getColor(android.R.color.transparent)

        // Google sign-in is offered only when Google Play services are present; the same check
        // gates the deferred deep link lookup in handleDeepLink.
        if (SystemUtils.isGmsAvailable()) {
            imgRight.visibility = View.VISIBLE
        } else {
            imgRight.visibility = View.GONE
        }

        //phone login
        layoutTop.setOnClickListener {
            startConnect(AuthShadowActivity.ConnectType.PHONE)
            EventLogger.getInstance().logEvent(page, "click", "phone", source, null)
        }

        //google login
        imgRight.setOnClickListener {
            // Only Google shows the progress dialog before leaving for AuthShadowActivity. The
            // other buttons show it later, when the returned token is sent in loginWithThirdParty.
            showProgress()
            startConnect(AuthShadowActivity.ConnectType.GOOGLE)
            EventLogger.getInstance().logEvent(page, "click", "google", source, null)
        }

        //email login
        imgMiddle.setOnClickListener {
            onEmailLogin()
            EventLogger.getInstance().logEvent(page, "click", "email", source, null)
        }
        //Facebook login
        imgLeft.setOnClickListener {
            startConnect(AuthShadowActivity.ConnectType.FACEBOOK)
            EventLogger.getInstance().logEvent(page, "click", "facebook", source, null)
        }

    }

    /**
     * 为 true 时 FaceBook 按钮不设背景
     */
    abstract fun isFacebookLoginHidden(): Boolean

    fun showProgress() {
        mProgress.show()
        progressShowing = true
    }

    fun hideProgress() {
        mProgress.dismiss()
        progressShowing = false
    }


    /**
     * 进入邮箱登录界面
     */
    fun goToEmailLogin(context: Context) {
        // The answer comes back under REQUEST_CODE_EMAIL_LOGIN: RESULT_OK leads to
        // navigateAfterLogin(false), and 205002 with data restarts the email sign-up flow.
        startActivityForResult(Intent(context, EmailLoginActivity::class.java), REQUEST_CODE_EMAIL_LOGIN)
        EventLogger.getInstance().logEvent(page, "click", "email_choose_login", source, null)
    }

    /**
     * 进入邮箱注册界面
     */
    fun goToEmailSignUp() {
        // Email sign-up goes through AuthShadowActivity first, and the returned token is checked
        // with checkEmail before the register screen opens.
        startConnect(AuthShadowActivity.ConnectType.EMAIL_REGISTER)
        EventLogger.getInstance().logEvent(page, "click", "email_choose_register", source, null)
    }

    /**
     * 邮箱登录
     */
    abstract fun onEmailLogin()


    /**
     * Handles the answer to presenter().login. A success saves the session and navigates as an
     * existing user; code 141001 turns the same credentials into a registration.
     */
    private val loginCallback = object : ApiSubscriber<LoginResultModel>() {

        override fun onSuccess(model: LoginResultModel) {
            if (loginModel == null) {
                showMessage(getString(R.string.tip_unknown_error))
                return
            }
            var logType: String? = null
            // Only these four modes are logged; any other mode skips the event, but the login
            // still goes on.
            when (loginModel!!.loginMode) {
                "phone" -> logType = "phone"
                "google" -> logType = "google"
                "facebook" -> logType = "facebook"
                "email" -> logType = "email"
            }

            if (logType != null) {
                EventLogger.getInstance().logEvent(
                    page, "login", logType, source,
                    MapUtils.paramsOf("result", "success")
                )
            }

            // If the presenter cannot store the result, the user sees a generic error and stays on
            // this screen.
            if (!presenter().saveLoginResult(model)) {
                showMessage(getString(R.string.tip_unknown_error))
                return
            }

            navigateAfterLogin(false)
            // The toast is posted to the handler so it runs after navigateAfterLogin has started
            // the next screen, and it is shown only for the dialog-style login subclass.
            HandlerUtils.post(object : Runnable {
                override fun run() {
                    // 登录成功提示
                    if (this@BaseLoginActivity is com.lorrenia.quasato.user.login.LoginDialogActivity) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.visitor_login_success))
                    }
                }
            })
        }

        override fun onFinish() {
            hideProgress()
        }

        override fun onApiError(code: Int, message: String?) {
            // On 141001 a phone login registers with the same token and mode. Facebook and Google
            // do the same with an empty email and password, and also pass authServiceCode when the
            // login carried one. Email mode takes neither branch.
            if (code == 141001) {
                if ("phone" == loginModel?.loginMode) {
                    registerModel = RegisterModel()
                    registerModel!!.token = loginModel!!.token
                    registerModel!!.mode = loginModel!!.loginMode

                    registerAccount()
                } else if ("facebook" == loginModel?.loginMode ||
                    "google" == loginModel?.loginMode
                ) {
                    registerModel = RegisterModel()
                    registerModel!!.emailAddress = ""
                    registerModel!!.password = ""
                    if (loginModel!!.authServiceCode != null) {
                        registerModel!!.authServiceCode = loginModel!!.authServiceCode
                        registerModel!!.token = loginModel!!.token
                    } else {
                        registerModel!!.token = loginModel!!.token
                    }
                    registerModel!!.mode = loginModel!!.loginMode

                    registerAccount()
                }
            } else {
                // Failures other than 141001 show the server message, or a generic one when it is
                // blank. They are logged as "failed: <code>", e.g. "failed: 500" for code 500.
                showMessage(if (!message.isNullOrBlank()) message else getString(R.string.tip_unknown_error))
                if (loginModel == null) {
                    return
                }
                var logType: String? = null
                when (loginModel!!.loginMode) {
                    "phone" -> logType = "phone"
                    "google" -> logType = "google"
                    "facebook" -> logType = "facebook"
                    "email" -> logType = "email"
                }
                if (logType != null) {
                    EventLogger.getInstance().logEvent(
                        page, "login", logType, source,
                        MapUtils.paramsOf("result", String.format("failed: %s", code))
                    )
                }
            }
        }

        // Network errors only show a message; hiding the progress dialog is left to onFinish.
        override fun onNetworkError() {
            showMessage(getString(R.string.network_error))
        }
    }

    /**
     * Handles the answer to presenter().register. The session is saved before the register source
     * is resolved, so a failed lookup leaves the session stored but the user on this screen.
     */
    private val registerCallback = object : ApiSubscriber<LoginResultModel>() {
        override fun onSuccess(model: LoginResultModel) {
            if (registerModel == null) {
                showMessage(getString(R.string.tip_unknown_error))
                return
            }

            if (!presenter().saveLoginResult(model)) {
                showMessage(getString(R.string.tip_unknown_error))
                return
            }

            var logType: String? = null
            var authMode: String? = null
            // getRegisterSource maps the RegisterModel to one of four names, and each name sets
            // the event type and the AppsFlyer "type" value; e.g. "google_register" gives "google"
            // and "google_auth".
            val registerType = presenter().getRegisterSource(registerModel!!)
            if (registerType == null) {
                LogUtils.error("register error: no register type equal")
                return
            }
            when (registerType) {
                "email_register" -> {
                    logType = "email"
                    authMode = "client_auth"
                }
                "google_register" -> {
                    logType = "google"
                    authMode = "google_auth"
                }
                "facebook_register" -> {
                    logType = "facebook"
                    authMode = "facebook_auth"
                }
                "facebook_phone_register" -> {
                    logType = "phone"
                    authMode = "facebook_phone_auth"
                }
            }

            // The attribution event and the analytics event are sent only for the four known
            // sources; navigation to the new-user flow happens either way.
            if (logType != null && authMode != null) {
                val eventValue = HashMap<String, Any>()
                eventValue["type"] = authMode
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "complete_registration", eventValue)
                EventLogger.getInstance().logEvent(
                    page, "register", logType, source,
                    MapUtils.paramsOf(
                        "result", "success",
                        "isPhoneFirst", "true"
                    )
                )
            }
            navigateAfterLogin(true)

        }

        override fun onFinish() {
            hideProgress()
        }

        // Register failures log "failed: <code>" and show the server message. For 202007 a blank
        // message falls back to a token-specific text instead of the generic one. Nothing is shown
        // when the source cannot be resolved or is not one of the four.
        override fun onApiError(code: Int, message: String?) {
            if (registerModel == null) {
                showMessage(getString(R.string.tip_unknown_error))
                return
            }

            var logType: String? = null
            val registerType = presenter().getRegisterSource(registerModel!!)
            if (registerType == null) {
                LogUtils.error("register error: no register type equal")
                return
            }
            when (registerType) {
                "email_register" -> logType = "email"
                "google_register" -> logType = "google"
                "facebook_register" -> logType = "facebook"
                "facebook_phone_register" -> logType = "phone"
            }
            if (logType != null) {
                EventLogger.getInstance().logEvent(
                    page, "register", logType, source,
                    MapUtils.paramsOf("result", String.format("failed: %s", code))
                )
                when (code) {
                    202007 -> showMessage(
                        if (message == null || message.isBlank()) {
                            getString(R.string.tip_upload_repeat_token)
                        } else {
                            message
                        }
                    )
                    else -> showMessage(
                        if (!message.isNullOrBlank()) {
                            message
                        } else {
                            getString(R.string.tip_unknown_error)
                        }
                    )
                }
            }
        }

        override fun onNetworkError() {
            showMessage(getString(R.string.network_error))
        }
    }

    /**
     * Handles presenter().checkEmail for email sign-up. onFinish is empty because each branch
     * decides on its own whether the progress dialog stays; it stays only when the email is handed
     * straight to a login request.
     */
    private val checkEmailCallback = object : ApiSubscriber<CheckEmailModel>() {
        override fun onSuccess(model: CheckEmailModel) {
            if (model.isValid.isTrue()) {
                val intent = Intent(this@BaseLoginActivity, EmailRegisterActivity::class.java)
                intent.putExtra(USER_EMAIL_TOKEN, model.emailToken)
                intent.putExtra(USER_EMAIL, model.emailAddress)
                startActivityForResult(intent, REQUEST_CODE_EMAIL_REGISTER)
                hideProgress()
            } else {
                when {
                    // invalidCode 0 sends the address to login in email mode with its email token,
                    // as loginType 4. Any other invalid result shows invalidMessage, or a generic
                    // error when there is none.
                    model.invalidCode != null && model.invalidCode == 0 -> {
                        loginModel = LoginModel("email", null, null, model.emailToken, null)
                        loginType = 4
                        loginWithThirdParty()
                    }
                    else -> {
                        ToastUtils.showShort(model.invalidMessage ?: getString(R.string.tip_unknown_error))
                        hideProgress()
                    }
                }
            }
        }

        override fun onFinish() {

        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(if (!message.isNullOrBlank()) message else getString(R.string.tip_unknown_error))
            hideProgress()
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
            hideProgress()
        }
    }

    /**
     * AuthShadowActivity echoes the connect type back in its result extras.
     * "key_accountkit_custom" set to false marks the normal flow, whose answer comes under
     * REQUEST_CODE_CONNECT_PLATFORM.
     */
    private fun startConnect(type: Int) {
        val it = Intent()
        it.putExtra("key_connect_type", type)
        it.putExtra("key_accountkit_custom", false)
        it.setClass(this, AuthShadowActivity::class.java)
        startActivityForResult(it, REQUEST_CODE_CONNECT_PLATFORM)
    }

    /**
     * Opens the same shadow activity for phone, but flagged custom, so the answer comes under
     * REQUEST_CODE_CONNECT_PLATFORM_CUSTOM. There the phone token is combined with the pending
     * Facebook or Google loginModel.
     */
    private fun startAccountKitCustom() {
        showProgress()
        val it = Intent()
        it.putExtra("key_connect_type", AuthShadowActivity.ConnectType.PHONE)
        it.putExtra("key_accountkit_custom", true)
        it.setClass(this, AuthShadowActivity::class.java)
        startActivityForResult(it, REQUEST_CODE_CONNECT_PLATFORM_CUSTOM)
    }

    /**
     * Clears registerModel first so the callbacks see only this attempt. Without a loginModel
     * nothing is sent, yet the progress dialog has already been shown.
     */
    private fun loginWithThirdParty() {
        registerModel = null
        showProgress()
        if (loginModel != null) {
            presenter().login(loginModel!!).subscribe(loginCallback)
        }
    }

    /**
     * Clears loginModel, so after a 141001 fallback the earlier login details are no longer there
     * for later steps.
     */
    private fun registerAccount() {
        loginModel = null
        showProgress()
        if (registerModel != null) {
            presenter().register(registerModel!!).subscribe(registerCallback)
        }
    }

    /**
     * Opens EmailConfirmActivity prefilled with the login's token and, when present, its auth
     * code; with no token it shows an error and logs it instead.
     */
    private fun startEmailConfirm(model: LoginModel?) {
        val it = Intent(this, EmailConfirmActivity::class.java)
        if (!TextUtils.isEmpty(model?.token)) {
            it.putExtra("prefill_token", model?.token)
            if (!TextUtils.isEmpty(model?.authServiceCode)) {
                it.putExtra("prefill_auth_code", model?.authServiceCode)
            }
            startActivityForResult(it, REQUEST_CODE_EMAIL_CONFIRM)
        } else {
            showMessage(getString(R.string.tip_unknown_error))
            LogUtils.error("register with third party get null token")
        }
    }

    /**
     * Open so subclasses can show messages another way; most error paths here call it, though the
     * email check paths call ToastUtils directly.
     */
    open fun showMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code maps to one step of the flow; a result with any other code only hides
        // the progress dialog.
        when (requestCode) {
            // Coming back from NuxInfoActivity always goes on to deep link handling as a new user,
            // whatever its result code.
            REQUEST_CODE_NUX_INFO -> handleDeepLink(true)
            REQUEST_CODE_CONNECT_PLATFORM -> {
                if (!checkConnectResult(resultCode)) {
                    hideProgress()
                    return
                }
                if (data == null) {
                    hideProgress()
                    return
                }
                // A value of -1 means the connect type was missing; it falls to the empty else
                // branch and leaves the progress dialog as it is.
                val mType = data.getIntExtra("key_connect_type", -1)
                when {
                    mType == AuthShadowActivity.ConnectType.FACEBOOK -> {
                        // Facebook and phone take the first component of their parcel as the
                        // token. Google also takes the second, which is passed as the fifth
                        // LoginModel argument.
                        val (first) = data.getParcelableExtra<ThirdPartyModel.FacebookModel>("key_connect_data")!!
                        loginModel = LoginModel("facebook", null, null, first, null)
                        loginType = 1
                        loginWithThirdParty()
                    }
                    mType == AuthShadowActivity.ConnectType.GOOGLE -> {
                        val (first, second) = data.getParcelableExtra<ThirdPartyModel.GoogleModel>("key_connect_data")!!
                        loginModel = LoginModel("google", null, null, first, second)
                        loginType = 2
                        loginWithThirdParty()
                    }
                    mType == AuthShadowActivity.ConnectType.PHONE -> {
                        val (first) = data.getParcelableExtra<ThirdPartyModel.AccountKitModel>("key_connect_data")!!
                        loginModel = LoginModel("phone", null, null, first, null)
                        loginType = 3
                        loginWithThirdParty()
                    }
                    mType == AuthShadowActivity.ConnectType.EMAIL_REGISTER -> {
                        // Email sign-up reuses the phone parcel type; its first component is the
                        // email token to validate.
                        val (first) = data.getParcelableExtra<ThirdPartyModel.AccountKitModel>("key_connect_data")!!
                        if (first.isNullOrEmpty()) {
                            hideProgress()
                            ToastUtils.showShort(getString(R.string.tip_unknown_error))
                            return
                        }

                        presenter().checkEmail(first).subscribe(checkEmailCallback)
                        // The check request is added to the activity's disposables so it can be
                        // disposed together with the activity.
                        addDisposable(checkEmailCallback.disposable)
                        showProgress()
                    }
                    else -> {
                    }
                }
            }
            REQUEST_CODE_EMAIL_LOGIN -> {
                if (RESULT_OK == resultCode) {
                    navigateAfterLogin(false)
                } else if (205002 == resultCode && data != null) {
                    startConnect(AuthShadowActivity.ConnectType.EMAIL_REGISTER)
                }
            }
            REQUEST_CODE_EMAIL_CONFIRM -> {
                if (RESULT_OK == resultCode) {
                    navigateAfterLogin(true)
                } else if (205003 == resultCode) {
                    startAccountKitCustom()
                }
            }
            REQUEST_CODE_CONNECT_PLATFORM_CUSTOM -> {
                // 205004 from the custom phone flow goes back to email confirmation with the
                // loginModel that is still pending.
                if (205004 == resultCode) {
                    if (loginModel == null) {
                        showMessage(getString(R.string.tip_unknown_error))
                        return
                    }

                    startEmailConfirm(loginModel)
                    return
                }

                if (checkConnectResult(resultCode)) {
                    if (loginModel == null || data == null) {
                        showMessage(getString(R.string.tip_unknown_error))
                        return
                    }

                    val (first) = data.getParcelableExtra<ThirdPartyModel.AccountKitModel>("key_connect_data")!!
                    // A custom phone result registers the pending Facebook or Google login with
                    // the phone token, keeping Google's authServiceCode. For any other mode no new
                    // RegisterModel is built here.
                    if ("facebook" == loginModel!!.loginMode) {
                        registerModel = RegisterModel()
                        registerModel!!.token = first
                    } else if ("google" == loginModel!!.loginMode) {
                        registerModel = RegisterModel()
                        registerModel!!.token = first
                        registerModel!!.authServiceCode = loginModel!!.authServiceCode
                    }
                    registerModel?.mode = loginModel!!.loginMode
                    if (registerModel != null) {
                        registerAccount()
                    }
                }
            }
            REQUEST_CODE_EMAIL_REGISTER -> {
                if (RESULT_OK == resultCode) {
                    navigateAfterLogin(true)
                } else if (205001 == resultCode && data != null) {
                    val intent = Intent(this, EmailLoginActivity::class.java)
                    intent.putExtra(PREFILL_EMAIL, data.getStringExtra(PREFILL_EMAIL))
                    startActivityForResult(intent, REQUEST_CODE_EMAIL_LOGIN)
                }
            }
            else -> {
                hideProgress()
            }
        }
    }

    /**
     * CANCELLED fails silently, FAILED fails with a warning, and any other result code counts as
     * success.
     */
    private fun checkConnectResult(resultCode: Int): Boolean {
        var isSuccess = false
        if (resultCode == AuthShadowActivity.AuthResultType.CANCELLED) {
        } else if (resultCode == AuthShadowActivity.AuthResultType.FAILED) {
            showMessage(getString(R.string.user_warning_connect_third_party_fail))
        } else {
            isSuccess = true
        }
        return isSuccess
    }

    /**
     * 登陆或注册后，跳转到下一个界面
     */
    private fun navigateAfterLogin(isNewUser: Boolean) {
        // The next onboarding step is requested first so its reply can reach nextStep while
        // NuxInfoActivity or the deep link lookup runs; finishWithNavigation reads it later.
        fetchNextStep()

        val bean = UserManager2.getCurrentUser()
        // If there is no current user or no stageName after saving, navigation stops with a
        // generic error and the activity stays open.
        if (bean?.stageName == null) {
            showMessage(getString(R.string.tip_unknown_error))
            return
        }
        // New users first fill in NuxInfoActivity; its result under REQUEST_CODE_NUX_INFO resumes
        // in handleDeepLink(true).
        if (isNewUser) {
            startActivityForResult(Intent(this, NuxInfoActivity::class.java), REQUEST_CODE_NUX_INFO)
            return
        }

        handleDeepLink(isNewUser)
    }

    /**
     * Tries the URL from the intent first, then a deferred Facebook app link, then the server-side
     * deep link. Each path either opens a link and finishes with isDeepLinkLoginUser true, or
     * falls back to finishWithNavigation.
     */
    private fun handleDeepLink(isNewUser: Boolean) {
        if (!TextUtils.isEmpty(mDeepLinkUrl)) {
            if (mDeepLinkUrl?.startsWith("http://").isTrue() || mDeepLinkUrl?.startsWith("https://").isTrue() || mDeepLinkUrl?.startsWith(
                    "sm://"
                ).isTrue()
            ) {
                UrlRouter.openUrl(this, mDeepLinkUrl)
                UserPrefs.isDeepLinkLoginUser = true
                finish()
            } else {
                KeyboardHelper.hideKeyboard(this)

                finishWithNavigation(isNewUser)
            }
        } else if (AppPreferences.isFirstUseDeeplinkBoot && SystemUtils.isGmsAvailable()) {
            AppLinkData.fetchDeferredAppLinkData(this, object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    if (appLinkData != null) {
                        val link = appLinkData.targetUri.toString()
                        // A link that carries a content language is not opened: the language is
                        // stored as the preferred one and normal navigation follows. A link
                        // without one is opened directly.
                        val code = DeepLinks.builder.parseContentLanguage(link)
                        if (code.isNullOrEmpty()) {
                            UrlRouter.openUrl(this@BaseLoginActivity, link)
                            UserPrefs.isDeepLinkLoginUser = true
                            EventLogger.getInstance().trackLoginResult(true, link)
                            finish()
                        } else {
                            Log.v("DeferLink", "fetchDeferredAppLinkData: code = $code")
                            AppPreferences.preferContentLanguage = code
                            EventLogger.getInstance().trackDeeplinkDefer("facebook", link)
                            finishWithNavigation(isNewUser)
                        }
                    } else {
                        DeepLinkHelper.fetchDeepLink(this@BaseLoginActivity).subscribeWith(object : ApiSubscriber<DeepLinkModel>() {
                            override fun onSuccess(model: DeepLinkModel) {
                                if (!TextUtils.isEmpty(model.deepLink)) {
                                    model.deepLink = DeepLinkHelper.appendFromParam(model.deepLink)
                                    // When tryOpenInApp returns false the link is not handled in
                                    // the app, and normal navigation follows.
                                    if (UrlRouter.tryOpenInApp(this@BaseLoginActivity, model.deepLink)) {
                                        UserPrefs.isDeepLinkLoginUser = true
                                        EventLogger.getInstance().trackLoginResult(true, model.deepLink)
                                        finish()
                                    } else {
                                        finishWithNavigation(isNewUser)
                                    }
                                } else {
                                    finishWithNavigation(isNewUser)
                                    EventLogger.getInstance().trackLoginResult(false, null)
                                }
                            }

                            override fun onFinish() {
                                // Runs after the fallback request, so this lookup happens on a
                                // later login only when this callback was never reached.
                                AppPreferences.isFirstUseDeeplinkBoot = false
                            }

                            override fun onApiError(code: Int, message: String) {
                                finishWithNavigation(isNewUser)
                                EventLogger.getInstance().trackLoginResult(false, message)
                            }

                            override fun onNetworkError() {
                                finishWithNavigation(isNewUser)
                                EventLogger.getInstance().trackLoginResult(false, "network_error")
                            }
                        })
                    }
                }
            })
        } else {
            finishWithNavigation(isNewUser)
        }
    }

    private fun finishWithNavigation(isNewUser: Boolean) {
        // The flag is cleared before logging, so the "is_deeplink" value sent here is always
        // false; only the paths that open a link leave it true.
        UserPrefs.isDeepLinkLoginUser = false
        // 统计
        EventLogger.getInstance().logEvent(
            page, "request",
            "deeplink", source, MapUtils.paramsOf("is_deeplink", UserPrefs.isDeepLinkLoginUser)
        )

        if (isNewUser) {

            // New users go to the age step when the fetched next step contains age verification,
            // otherwise to the friends guide. Existing users go to the subclass's main screen, and
            // the activity finishes in every case.
            if (nextStep?.contains(NextStepModel.OnboardingStep.AGE_VERIFICATION).isTrue()) {
                AppRouter.jumpToAge(this, true, 3)
            } else {
                startActivity(Intent(this, NuxGuideFriendsActivity::class.java))
            }
        } else {
            goToMain()
        }
        finish()
    }

    /**
     * 跳转到主页
     */
    abstract fun goToMain()

    /**
     * Asks the server which step follows PROFILE_EDIT. Errors are ignored and leave nextStep
     * unchanged; a reply without a step stores "", so the age step is not chosen.
     */
    private fun fetchNextStep() {
        val nexts = NextStepModel.OnboardingStep.getNextStep(NextStepModel.OnboardingStep.PROFILE_EDIT)
        val subscribe = object : ApiSubscriber<NextStepModel>() {
            override fun onSuccess(model: NextStepModel?) {
                nextStep = model?.mNext ?: ""
            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }

        }
        // The request runs on an IO thread and delivers on the main thread, where nextStep is
        // written.
        ApiServiceHolder.API
            .postNextStepRequest(nexts)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(subscribe)
    }

    companion object {
        /**
         * Intent extra key for the URL that mDeepLinkUrl reads.
         */
        private const val DEEP_LINK_URL = "deep_link_url"


        /**
         * These codes must stay distinct, since onActivityResult picks the flow step by the
         * request code alone.
         */
        private const val REQUEST_CODE_CONNECT_PLATFORM = 102
        private const val REQUEST_CODE_CONNECT_PLATFORM_CUSTOM = 106
        private const val REQUEST_CODE_EMAIL_CONFIRM = 201
        private const val REQUEST_CODE_EMAIL_REGISTER = 104
        private const val REQUEST_CODE_EMAIL_LOGIN = 103
        private const val REQUEST_CODE_NUX_INFO = 101

        /**
         * USER_EMAIL and USER_EMAIL_TOKEN are extras put on the EmailRegisterActivity intent after
         * a valid email check. PREFILL_EMAIL is read from the register result and passed on to
         * email login.
         */
        private const val USER_EMAIL = "user_email"
        private const val USER_EMAIL_TOKEN = "user_email_token"
        private const val PREFILL_EMAIL = "prefill_email"


    }

}
