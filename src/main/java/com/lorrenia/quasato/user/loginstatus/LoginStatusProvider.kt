/*
 * Builds an observable that resolves whether the user is logged in, opening a login dialog when
 * the user is anonymous. For a signed-in user it emits one status at once. For an anonymous user
 * it hands a fresh subject to a headless RxTempUserFragment attached to the activity, and the
 * fragment later emits into that subject. The fragment is looked up by tag or added on first use,
 * then kept for this provider.
 */
package com.lorrenia.quasato.user.loginstatus

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LoginStatusProvider(context: Context?) {
    /**
     * Resolved on first access only; a null result is cached too, so this provider never retries
     * attaching.
     */
    private val mRxPermissionsFragment: RxTempUserFragment? by lazy { findOrAddFragment(context) }

    // Attaches a headless fragment to the given (or topmost) activity; null if none is usable.
    private fun findOrAddFragment(context: Context?): RxTempUserFragment? {
        return try {
            // Falls back to the topmost activity when the context is not a FragmentActivity.
            val activity = context as? FragmentActivity ?: StateManager.getInstance().topActivity as? FragmentActivity
            activity
                ?.takeUnless { it.isActivityFinished() }
                ?.run {
                    findStatusFragment(this) ?: run {
                        val newFrt = RxTempUserFragment()
                        val fm = supportFragmentManager
                        fm
                            .beginTransaction()
                            .add(newFrt, "RxLoginStatus")
                            .commitNow()
                        fm.executePendingTransactions()
                        newFrt
                    }
                }
        } catch (e: Exception) {
            null
        }
    }

    private fun findStatusFragment(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentByTag("RxLoginStatus") as RxTempUserFragment?

    fun loginStatusObservable(interrupt: Boolean, tips: String?): Observable<LoginStatus> {
        val list = mutableListOf<Observable<LoginStatus>>()
        if (UserManager2.isAnonymous()) {
            // Without a usable fragment the list stays empty, and the returned observable
            // completes without emitting.
            mRxPermissionsFragment?.let { frt ->
                val subject = PublishSubject.create<LoginStatus>()
                list.add(subject)
                frt.requestAnonymousLogin(interrupt, tips, subject)
            }
        } else {
            list.add(Observable.just(LoginStatus(true, true)))
        }
        // Concatenates zero or one source, so the result either completes empty or mirrors the
        // single status stream.
        return Observable.concat(Observable.fromIterable(list))
    }
}
