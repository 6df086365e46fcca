package com.lorrenia.quasato.user

import android.content.DialogInterface

class LogoutDialogClickListener constructor(private val handler: UserModule.LogoutErrorHandler) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The flag is cleared before logout so the next login-required error can show the dialog
        // again.
        handler.setHandling(false)
        UserManager2.logout()
    }
}
