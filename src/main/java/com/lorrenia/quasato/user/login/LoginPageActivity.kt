/*
 * Full-screen login and sign-up page that keeps the user in at least an anonymous session. On
 * every resume it registers a connectivity receiver and, if nobody is logged in, runs
 * anonymousLogin. The receiver repeats that check when the network comes back, and the skip button
 * forces a new attempt. On success, anonymousLogin either opens mDeepLinkUrl and marks the user as
 * a deep-link login, or jumps to the main page. On errors it hides progress, logs, tracks the
 * failure and shows a toast.
 */
package com.lorrenia.quasato.user.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import com.lorrenia.common.view.dialog.ListDialogFragment
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.adapter.LoginDialogAdapter
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 登录/注册页面
 *
 */
class LoginPageActivity : BaseLoginActivity() {

    private val skipView: View by bindView(R.id.iv_skip)

    // Retries the anonymous login once the network is back
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // isInitialStickyBroadcast filters out the broadcast delivered at registration, since
            // onResume already calls checkLogin itself.
            if (!isInitialStickyBroadcast && NetworkUtil.isNetworkConnected(App.INSTANCE)) {
                checkLogin()
            }
        }
    }

    override fun initView() {
        setContentView(R.layout.user_view_normal_login)
        // throttleFirst drops repeat taps within 500 ms, so one burst of taps starts a single
        // request.
        addDisposable(RxView.clicks(skipView).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                EventLogger.getInstance().trackClick("login_page", "skip", source, null)
                anonymousLogin()
            })
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause limits the receiver to the visible
        // period. Exceptions, such as unregistering a receiver that was never registered, are
        // swallowed.
        try {
            App.INSTANCE.registerReceiver(connectivityReceiver,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (e: Exception) {
        }
        // Runs after registration, so every resume retries the login while the user is not logged
        // in.
        checkLogin()
    }

    override fun onPause() {
        try {
            App.INSTANCE.unregisterReceiver(connectivityReceiver)
        } catch (e: Exception) {
        }
        super.onPause()
    }

    private fun checkLogin() {
        // Once the user is logged in, resumes and connectivity changes start no further requests.
        if (!UserManager2.isLoggedIn()) {
            anonymousLogin()
        }
    }

    private fun anonymousLogin() {
        showProgress()
        val callback = object : ApiSubscriber<Boolean>() {
            override fun onSuccess(model: Boolean) {
                hideProgress()
                EventLogger.getInstance().trackAnonymousResult(true, "success: $model")
                // Open the redirect target if it is a link, otherwise go to the main page
                if (!mDeepLinkUrl?.startsWith("http://").isTrue()) {
                    if (!mDeepLinkUrl?.startsWith("https://").isTrue()) {
                        if (!mDeepLinkUrl?.startsWith("sm://").isTrue()) {
                            AppRouter.jumpToMain(this@LoginPageActivity)
                            return
                        }
                    }
                }
                UrlRouter.openUrl(this@LoginPageActivity, mDeepLinkUrl)
                UserPrefs.isDeepLinkLoginUser = true
                finish()
            }

            // Left empty; each outcome handler hides the progress itself.
            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                hideProgress()
                Log.e("Login", "anonymousLogin api error code=$code, message=$message")
                EventLogger.getInstance().trackAnonymousResult(false, "api error code=$code, message=$message")
                // A null or empty server message falls back to the generic unknown-error text.
                val toast = if (message == null || message.isEmpty()) {
                    ResourceUtils.getString(R.string.tip_unknown_error)
                } else {
                    message
                }
                ToastUtils.showShort(toast)
            }

            override fun onNetworkError() {
                Log.e("Login", "anonymousLogin onNetError")
                EventLogger.getInstance().trackAnonymousResult(false, "onNetError")
                hideProgress()
                ToastUtils.showShort(R.string.network_error)
            }
        }
        UserManager2.checkAnonymousLogin(false).compose(applyNetworkSchedulers<Boolean>())
            .subscribe(callback)
        // The subscription is added with addDisposable, like the skip-click subscription in
        // initView.
        addDisposable(callback.getDisposable())
    }

    override fun goToMain() {
        AppRouter.jumpToMain(this)
    }

    override fun isFacebookLoginHidden(): Boolean {
        return true
    }

    override fun getCurrentPageName(): String {
        return "login_page"
    }

    override fun onEmailLogin() {
        val dialog = ListDialogFragment<ComponentAdapter>()
        val models = ArrayList<Any>()
        // Ids 0 and 1 are the values matched in onItemClick below.
        models.add(LoginDialogAdapter.LoginDialogModel(0, getString(R.string.log_in)))
        models.add(LoginDialogAdapter.LoginDialogModel(1, getString(R.string.Sign_Up)))
        val adapter = LoginDialogAdapter()
        adapter.listener = object : LoginDialogAdapter.OnItemClickListener {
            override fun onItemClick(itemId: Int) {
                // The dialog is dismissed first for every item, including unknown ids that do
                // nothing else.
                dialog.dismiss()
                when (itemId) {
                    0 -> goToEmailLogin(this@LoginPageActivity)
                    1 -> goToEmailSignUp()
                    else -> {
                    }
                }
            }
        }
        dialog.setTitle(getString(R.string.Use_Email_Account))
        dialog.setItems(models)
        dialog.setAdapter(ComponentAdapter().apply { addComponent(adapter) })
        dialog.showDialogAllowingStateLoss(supportFragmentManager, null)
    }
}
