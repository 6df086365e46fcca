/*
 * A login prompt guide for anonymous users. The guide framework calls canShow to decide whether
 * this guide is eligible, then calls onContextChanged to build and show the dialog. The last-shown
 * time and show count are stored in AppPreferences, so the limits hold across app restarts. The
 * guide reports onShow when the dialog appears and onHide when it is dismissed by any path.
 */
package com.lorrenia.quasato.trend.popup.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.lorrenia.common.guide.BaseGuide
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.user.UserManager2

class LoginGuideTask(level: Int) : BaseGuide(level) {

    override fun canShow(): Boolean {
        // Eligible only when the user is anonymous, more than 48 hours (172,800,000 ms) have
        // passed since the last popup, and fewer than 3 popups have been shown so far.
        return UserManager2.isAnonymous()
                // 距上次弹出超过48小时
                && System.currentTimeMillis() - AppPreferences.loginPopupWindowShowTime > 48 * 60 * 60 * 1000
                // 弹窗出现次数小于3次
                && AppPreferences.loginPopupWindowShowCount < 3
    }

    override fun onContextChanged(context: Context) {
        super.onContextChanged(context)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_login_guide, null, false)
        val dialog = AlertDialogs.showViewDialog(context, view, true)
        // Touching outside does not close the dialog, so it closes only through the close icon,
        // the login button or the back key.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnDismissListener {
            listener?.onHide()
        }
        val close = view.findViewById<View>(R.id.iv_close)
        close?.setOnClickListener(CloseClickListener(dialog))
        val tvLogin = view.findViewById<QuasaToButton>(R.id.tv_login)
        tvLogin?.style = QuasaToButton.Style.solidLight
        tvLogin?.listener = LoginButtonListener(dialog)
        // The time and count are recorded only when the dialog is actually shown, so a dead
        // context does not use up one of the 3 allowed showings.
        if (context.isContextAlive()) {
            AppPreferences.loginPopupWindowShowTime = System.currentTimeMillis()
            AppPreferences.loginPopupWindowShowCount = AppPreferences.loginPopupWindowShowCount + 1
            listener?.onShow()
            dialog?.run {
                window?.setBackgroundDrawableResource(R.color.transparent)
                show()
            }
        }
    }
}
