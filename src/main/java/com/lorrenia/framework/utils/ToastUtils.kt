/*
 * Shows toast messages from anywhere using the application context. A toast is built with
 * CustomToast when isAppForeground returns true; otherwise SmToast is used and passed through
 * ToastFixer before showing. Every public method takes that same branch and differs only in text
 * or resource id, duration and gravity. The alias methods all forward to the two showShort
 * overloads.
 */
package com.lorrenia.framework.utils

import android.view.Gravity
import android.widget.Toast
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.toast.CustomToast
import com.lorrenia.framework.utils.toast.SmToast
import com.lorrenia.framework.utils.toast.ToastFixer

object ToastUtils {
    @JvmStatic
    fun showShort(msg: String?) {
        // A null message shows nothing, and this also holds for the String aliases that forward
        // here.
        if (msg != null) {
            if (isAppForeground()) {
                CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_SHORT).show()
            } else {
                // ToastFixer.fix runs inside apply, so it acts on the toast before show is called.
                SmToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_SHORT).apply {
                    ToastFixer.fix(this)
                }.show()
            }
        }
    }

    @JvmStatic
    fun showLong(msg: String) {
        if (isAppForeground()) {
            CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_LONG).show()
        } else {
            SmToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_LONG).apply {
                ToastFixer.fix(this)
            }.show()
        }
    }

    @JvmStatic
    fun showShort(resId: Int) {
        if (isAppForeground()) {
            CustomToast.makeToast(App.INSTANCE, resId, Toast.LENGTH_SHORT).show()
        } else {
            SmToast.makeToast(App.INSTANCE, resId, Toast.LENGTH_SHORT).apply {
                ToastFixer.fix(this)
            }.show()
        }
    }

    @JvmStatic
    fun showLong(resId: Int) {
        if (isAppForeground()) {
            CustomToast.makeToast(App.INSTANCE, resId, Toast.LENGTH_LONG).show()
        } else {
            SmToast.makeToast(App.INSTANCE, resId, Toast.LENGTH_LONG).apply {
                ToastFixer.fix(this)
            }.show()
        }
    }

    @JvmStatic
    fun showCentered(string: String) {
        // This uses LENGTH_SHORT with zero offsets, so the toast sits at the exact centre.
        if (isAppForeground()) {
            CustomToast.makeToast(App.INSTANCE, string, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        } else {
            SmToast.makeToast(App.INSTANCE, string, Toast.LENGTH_SHORT).apply {
                ToastFixer.fix(this)
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }

    @JvmStatic
    fun showWithGravity(msg: String, gravity: Int, xOffset: Int, yOffset: Int) {
        if (isAppForeground()) {
            CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_LONG).apply {
                setGravity(gravity, xOffset, yOffset)
            }.show()
        } else {
            SmToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_LONG).apply {
                setGravity(gravity, xOffset, yOffset)
                ToastFixer.fix(this)
            }.show()
        }
    }

    /*
     * The names callers use for the short toast.
     */
    @JvmStatic
    fun show(msg: String?) = showShort(msg)

    /**
     * Forwards to showShort for a resource id, as showRes does below.
     */
    @JvmStatic
    fun show(resId: Int) = showShort(resId)

    @JvmStatic
    fun showRes(resId: Int) = showShort(resId)

    @JvmStatic
    fun showShortToast(msg: String?) = showShort(msg)

    @JvmStatic
    fun showShortMessage(msg: String?) = showShort(msg)

    /**
     * The branch follows only DeviceUtils.isAndroidNougat71 and does not query the app's actual
     * foreground state.
     */
    private fun isAppForeground(): Boolean {
        return DeviceUtils.isAndroidNougat71()
    }
}
