/*
 * Shows a ring loading dialog with an optional hint line, in either a fullscreen no-title window
 * or one with a translucent status bar. onCreate applies the window setup before setting the
 * layout, then looks up the hint view. show and dismiss act only while the context is alive, and
 * they log instead of throwing when the platform call fails.
 */
package com.lorrenia.common.view.dialog

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isContextAlive

class LoadingDialog(private val context: Context, private val fullScreen: Boolean) : Dialog(context, R.style.dialog) {

    private var hintView: TextView? = null
    /**
     * Read by show: a null or empty value hides the hint view, anything else is displayed.
     */
    private var hint: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        applyWindowFlags()
        setContentView(R.layout.common_dialog_ring_loading)
        hintView = findViewById(R.id.tv_loading_hint)
    }

    private fun applyWindowFlags() {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus()
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setTranslucentStatus() {
        val win = window
        if (win != null) {
            val winParams = win.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            // ORs the flag in so that flags already set on the window are kept.
            winParams.flags = winParams.flags or bits
            win.attributes = winParams
        }
    }

    override fun show() {
        if (context.isContextAlive()) {
            try {
                super.show()
                // hintView is found only in onCreate, which the first super.show() runs, so the
                // hint is applied after showing. Before that hintView is null and these calls do
                // nothing.
                if (!TextUtils.isEmpty(hint)) {
                    hintView?.visibility = View.VISIBLE
                    hintView?.text = hint
                } else {
                    hintView?.visibility = View.GONE
                }
            } catch (e: Exception) {
                LogUtils.error("loading view show failed: $e")
            }
        }
    }

    override fun dismiss() {
        // Skipped when the context is not alive; an exception from the platform dismiss is logged,
        // not rethrown.
        if (context.isContextAlive()) {
            try {
                super.dismiss()
            } catch (e: Exception) {
                LogUtils.error("loading view dismiss failed: $e")
            }
        }
    }
}
