package com.lorrenia.quasato.trend.popup.login

import android.support.v7.app.AlertDialog
import android.view.View

/**
 * Close button of the login guide: dismisses it (its dismiss listener reports the guide hidden).
 */
class CloseClickListener(private val dialog: AlertDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog?.dismiss()
    }
}
