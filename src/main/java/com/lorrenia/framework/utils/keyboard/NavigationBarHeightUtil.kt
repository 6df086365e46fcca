/*
 * Returns the system navigation bar height in pixels, read from the platform dimen resource and
 * kept in process-wide state.
 */
package com.lorrenia.framework.utils.keyboard

import android.content.Context
import android.util.Log

object NavigationBarHeightUtil {

    /**
     * Returned as-is whenever the resource is not found.
     */
    private var navigationBarHeight = 50

    private var initialized = false

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        if (!initialized) {
            val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // The initialized flag is set only on success, so a failed lookup is retried on every
            // call.
            if (id > 0) {
                navigationBarHeight = context.resources.getDimensionPixelSize(id)
                initialized = true
                Log.d("NavigationBarHeightUtil", String.format("Get navigation bar height %d", navigationBarHeight))
            }
        }
        return navigationBarHeight
    }
}
