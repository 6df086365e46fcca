/*
 * Headless fragment that opens the login dialog for an anonymous user and reports the outcome
 * through a subject handed in by LoginStatusProvider. requestAnonymousLogin stores the subject and
 * starts LoginDialogActivity. The dialog's result is not read in onActivityResult; instead the
 * fragment emits the current login state when it resumes after having been paused. emitLoginStatus
 * completes and drops the subject, so each request yields at most one status.
 */
package com.lorrenia.quasato.user.loginstatus

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.login.LoginDialogActivity
import io.reactivex.subjects.PublishSubject

class RxTempUserFragment : Fragment() {
    /**
     * Set by the first onPause and not cleared afterwards, so every later resume emits any pending
     * request.
     */
    private var paused = false

    /**
     * Holds at most one request; a new call replaces it.
     */
    private var pendingSubject: PublishSubject<LoginStatus>? = null

    fun requestAnonymousLogin(interrupt: Boolean, tips: String?, subject: PublishSubject<LoginStatus>) {
        Log.d("RxTempUserFragment", "requestAnonymousLogin")
        pendingSubject = subject
        // With interrupt, the caller gets the current (still anonymous) state on the next main
        // thread turn, once it has subscribed, before the dialog opens.
        if (interrupt) {
            Handler(Looper.getMainLooper()).post { emitLoginStatus() }
        }
        val intent = Intent(App, LoginDialogActivity::class.java)
        intent.putExtra("KEY_PARAMS_TIPS", tips)
        startActivityForResult(intent, 100)
        activity?.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onResume() {
        super.onResume()
        if (this.paused) {
            emitLoginStatus()
        }
        Log.d("RxTempUserFragment", "onResume")
    }

    override fun onPause() {
        super.onPause()
        this.paused = true
        Log.d("RxTempUserFragment", "onPause")
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.d("RxTempUserFragment", "onDestroy")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("RxTempUserFragment", "onActivityResult")
    }

    // Emits the current login state once and completes the pending request.
    fun emitLoginStatus() {
        pendingSubject?.let {
            // old is always false here; now is true once the user is no longer anonymous.
            it.onNext(LoginStatus(false, !UserManager2.isAnonymous()))
            it.onComplete()
            pendingSubject = null
        }
    }

}
