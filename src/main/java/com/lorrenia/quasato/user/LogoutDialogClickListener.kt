/*
 * Shows a non-cancellable alert with the server's error message on a given activity. When its
 * single OK button is pressed, it clears the handler's in-progress flag and signs the user out
 * through UserManager2.
 */
package com.lorrenia.quasato.user

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity

class LogoutDialogClickListener constructor(private val handler: UserModule.LogoutErrorHandler) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Cleared first so that a later login-required error can raise the dialog again.
        handler.setHandling(false)
        UserManager2.logout()
    }
}

/**
 * Tells the user the server signed them out (the error's message) and signs out locally once they
 * confirm.
 */
class LogoutDialogRunnable(private val handler: UserModule.LogoutErrorHandler, private val activity: AppCompatActivity,
                           private val message: String?) : Runnable {
    override fun run() {
        AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.user_text_ok, LogoutDialogClickListener(handler))
                .show()
    }
}
