/*
 * Closes the dialog it was given, if any, then asks UserManager2 to show the login dialog with the
 * alternate login tip text, subscribing quietly to the result.
 */
package com.lorrenia.quasato.trend.popup.login

import android.support.v7.app.AlertDialog
import android.view.View
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager2

class LoginButtonListener(private val dialog: AlertDialog?) : QuasaToButton.OnTapListener {
    override fun onTap(view: View) {
        dialog?.dismiss()
        UserManager2.showLoginDialog(App.INSTANCE, true, ResourceUtils.getString(R.string.user_login_tips2_other)).subscribeQuietly()
    }

}
