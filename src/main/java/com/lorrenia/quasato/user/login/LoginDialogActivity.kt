/*
 * Presents the login options in a dialog layout built on BaseLoginActivity. The welcome tip comes
 * from the intent or a default string, and tapping the close view or the root view finishes the
 * screen. Email login places EmailLoginBottomDialog in a container, and its item clicks route to
 * email login, sign-up or finish. If the activity is destroyed while the user is still anonymous,
 * a LoginCancelEvent is posted on RxBus. Finishing uses a fade transition.
 */
package com.lorrenia.quasato.user.login

import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.LoginDialogAdapter
import com.lorrenia.quasato.user.model.LoginCancelEvent
import com.lorrenia.quasato.user.view.EmailLoginBottomDialog

class LoginDialogActivity : BaseLoginActivity() {

    /**
     * Read lazily on first use; a missing extra falls back to the default tip string in initView.
     */
    private val tips: String? by lazy { intent.getStringExtra("KEY_PARAMS_TIPS") }
    private val tipsView: TextView by bindView(R.id.tv_welcome)
    private val closeView: View by bindView(R.id.close_view)

    override fun initView() {
        setContentView(R.layout.user_view_login_dialog)
        tipsView.text = tips ?: ResourceUtils.getString(R.string.user_login_tips2_other)
        closeView.setOnClickListener { finish() }
        closeView.setOnClickListener { finish() }
        // Tapping the root view closes the screen as well.
        rootView.setOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so that the fade replaces the default exit animation.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed without logging in
        if (UserManager2.isAnonymous()) {
            RxBus.getDefault().post(LoginCancelEvent())
        }
    }

    /**
     * Left empty, so this screen does not open the main page itself.
     */
    override fun goToMain() {
    }

    override fun isFacebookLoginHidden(): Boolean {
        return false
    }

    override fun getCurrentPageName(): String {
        return "login_dialog"
    }

    override fun onEmailLogin() {
        val emailDialog = EmailLoginBottomDialog.newInstance(object : LoginDialogAdapter.OnItemClickListener {
            override fun onItemClick(itemId: Int) {
                // Any item id other than the four checked here is ignored.
                if (itemId == R.id.txt_login) {
                    goToEmailLogin(this@LoginDialogActivity)
                } else if (itemId == R.id.txt_sign_up) {
                    goToEmailSignUp()
                } else if (itemId == R.id.txt_login_cancel || itemId == R.id.txt_login_close) {
                    finish()
                }
            }
        })
        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // the change may be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.email_login_container, emailDialog)
            .commitAllowingStateLoss()
    }

    companion object
}
