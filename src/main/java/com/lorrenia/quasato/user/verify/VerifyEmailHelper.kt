/*
 * Shared static state and helpers for e-mail verification: the source tag used in logs, whether
 * the dialog is showing, and the calls that show the dialog and log events. Every log uses the
 * current source as its page and the e-mail-check tag as the element, so setSource should run
 * before logging, otherwise the default trending source is used. showVerifyDialog records each
 * show in UserPrefs. isEnabled always returns false.
 */
package com.lorrenia.quasato.user.verify

import android.app.Activity
import android.content.Context
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.quasato.user.UserPrefs

class VerifyEmailHelper {

    companion object {


        /**
         * Set true when a dialog is shown and reset by its dismiss listener.
         */
        private var dialogShown = false

        var sourceTrending = "trending"
        private var sourceProfile = "profile"
        var sourceEmailCheck = "email_check"

        /**
         * Lives in the companion, so a source set by one caller applies to logs from every caller.
         */
        var source: String? = sourceTrending
        @JvmName("sourceTrendingOf")
        fun getSourceTrending(): String {
            return sourceTrending
        }

        @JvmName("setSourceTo")
        fun setSource(source: String?) {
            this.source = source
        }

        fun getSourceProfile(): String {
            return sourceProfile
        }

        @JvmName("sourceEmailCheckOf")
        fun getSourceEmailCheck(): String {
            return sourceEmailCheck
        }

        @JvmName("sourceOf")
        fun getSource(): String? {
            return source
        }

        fun isEnabled(): Boolean {
            return false
        }

        fun showVerifyDialog(mContext: Context, initEmail: String) {
            // A non-Activity context or a dead activity gets no dialog, and the show time and
            // count are left unchanged.
            if (mContext is Activity) {
                if (!ActivityUtils.isActivityDead(mContext)) {
                    val dialog = VerifyEmailDialog(mContext)
                    // The dismiss listener is attached before show so the flag is always reset.
                    dialog.setOnDismissListener { dialogShown = false }
                    dialogShown = true
                    dialog.setEmail(initEmail)
                    dialog.show()
                    UserPrefs.userLastShowVerifyDialogTime = System.currentTimeMillis()
                    // Grows by one for each dialog actually shown.
                    UserPrefs.userVerifyCount = UserPrefs.userVerifyCount + 1
                }
            }
        }

        fun logVerifyResult(isSuccess: String, message: String, isValid: Boolean) {
            val params = HashMap<String, Any>()
            // The first argument is used as a key. For example, ("success", "ok", true) logs
            // {success: ok, emailAddress: the saved user's e-mail or "", isValid: true}.
            params[isSuccess] = message
            params["emailAddress"] = UserPrefs.getUserModel()?.email ?: ""
            params["isValid"] = isValid
            EventLogger.getInstance()
                    .logEvent(getSource(),
                            "request",
                            getSourceEmailCheck(),
                            null,
                            params)
        }

        // The name the feed's e-mail card gives the same log, written as the verification starts.
        fun onVerifyStart() = logVerifyDisplay()

        fun logVerifyDisplay() {
            EventLogger.getInstance()
                    .trackShow(getSource(),
                            getSourceEmailCheck(),
                            null,
                            null)
        }

    }
}
