/*
 * Tells the user that a route cannot be handled and offers a download link. On create it logs a
 * show event and opens a cancelable dialog. Cancel, or dismissing with back or an outside tap,
 * logs a cancel event and finishes. Yes tries to open a fixed https link in a viewer, then logs a
 * download event and finishes. The companion Launcher starts this screen from any Context.
 */
package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.quasato.R
import com.lorrenia.quasato.route.UnsupportedRouteEvents

/**
 * 不支持的路由, 弹窗提示
 */

class NotSupportRouteActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UnsupportedRouteEvents.logShow()
        showNotSupportDialog()
    }

    override fun getPage(): String {
        return "not_support_route"
    }

    private fun showNotSupportDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.p_route_not_support_route_hint)
        builder.setNegativeButton(R.string.Cancel, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                UnsupportedRouteEvents.logCancel()
                finish()

            }
        })
        builder.setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uri = Uri.parse("https://go.onelink.me/ONELINK_ID/LINK_ID")
                    intent.data = uri
                    startActivity(intent)
                } catch (e: Exception) {
                    // If no app can open the link, the error is only printed; the download event
                    // is still logged and the screen still closes.
                    e.printStackTrace()
                }

                UnsupportedRouteEvents.logDownload()
                finish()
            }
        })
        builder.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                UnsupportedRouteEvents.logCancel()
                finish()
            }
        })
        // Cancelable, so back or an outside tap goes through onCancel rather than through either
        // button, and the screen still finishes.
        builder.setCancelable(true)
        builder.show()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, NotSupportRouteActivity::class.java)
            // Starting an activity from a non-activity Context requires FLAG_ACTIVITY_NEW_TASK,
            // because there is no calling task to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
