/*
 * Builds a toast with SmToast, then runs ToastFixer.fix on it inside also and returns that same
 * toast, so callers get the Android 7.1 guard without calling fix.
 */
package com.lorrenia.framework.utils.toast

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

/**
 * The app's toast with ToastFixer's protection always applied.
 */
object CustomToast {

    @JvmStatic
    fun makeToast(context: Context, text: CharSequence?, duration: Int): Toast =
            SmToast.makeToast(context, text, duration).also { ToastFixer.fix(it) }

    @JvmStatic
    fun makeToast(context: Context, @StringRes resId: Int, duration: Int): Toast =
            SmToast.makeToast(context, resId, duration).also { ToastFixer.fix(it) }
}
