package com.lorrenia.framework.utils.keyboard

import android.content.Context

object StatusBarUtil {

    /**
     * The status bar height the system declares, in px; 0 when it declares none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
