/*
 * Hosts the login dialog in its own activity and runs a stored callback after a successful login.
 * start puts the callback in a companion field and launches the activity; onCreate subscribes to
 * the dialog result, runs the callback only when the result's `now` is true, then clears it and
 * finishes. A LoginCancelEvent on the bus also finishes the screen.
 */
package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.LoginCancelEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class RouteJumpActivity : TrackedActivity() {
    override fun logPageOpen() {
    }

    override fun logPageClose() {
    }

    override fun getPage(): String {
        return source
    }

    companion object RouteJumpLauncher {
        /**
         * Shared by every instance, so a second start before the first finishes replaces the
         * pending callback.
         */
        private var callback: Runnable? = null
        fun start(context: Context, callback: Runnable?) {
            val intent = Intent(context, RouteJumpActivity::class.java)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            RouteJumpActivity.callback = callback
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val topActivity = StateManager.getInstance().topActivity
        // The theme is set before super.onCreate so that it applies to this window.
        if (topActivity is SplashActivity) {
            setTheme(R.style.WhiteLocationTheme)
        }
        super.onCreate(savedInstanceState)

        try {
            UserManager2.showLoginDialog(this)
                .subscribe {
                    if (it.now) {
                        callback?.run()
                    }
                    callback = null
                    finish()
                }
        } catch (e: Exception) {
            LogUtils.errorWithCause("error", e)
        }

        addDisposable(RxBus.getDefault().toObservable(LoginCancelEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is kept across a configuration change so the recreated screen can still run
        // it.
        if (!isChangingConfigurations) {
            callback = null
        }
    }
}
