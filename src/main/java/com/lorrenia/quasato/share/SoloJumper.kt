/*
 * Opens a link in the app whose package is SOLO_PACKAGE_NAME when that app is installed, by
 * sending it a VIEW intent for appLink; otherwise it opens h5Link in WebPage.
 */
package com.lorrenia.quasato.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.quasato.web.WebPage

object SoloJumper {
    private const val TAG = "SoloJumpUtils"
    private const val SOLO_PACKAGE_NAME = "com.lorrenia.mipha"

    @JvmStatic
    fun openLinkOrApp(context: Context, h5Link: String?, appLink: String?) {
        // Both links must be non-null and non-empty, even though only one is used; if either is
        // missing, nothing happens.
        if (h5Link?.isEmpty() != false || appLink?.isEmpty() != false) {
            return
        }
        if (DeviceUtils.isPackageInstalled(SOLO_PACKAGE_NAME)) {
            LogUtils2.debug(TAG, appLink)
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appLink))
                // NEW_TASK lets a non-Activity context start the intent; if starting fails, the
                // error is only logged and WebPage is not opened.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.`package` = SOLO_PACKAGE_NAME
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.errorWithCause("SoloJumpUtils", e)
            }
        } else {
            LogUtils2.debug(TAG, h5Link)
            WebPage.start(context, h5Link)
        }
    }
}
