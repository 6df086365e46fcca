package com.lorrenia.common.utils

import android.content.Context

/**
 * Helpers shared by the notification builders.
 */
object CommonUtils {

    /** Whether notifications take the secondary (dark background) look. */
    @JvmStatic
    fun useSecondaryTheme(context: Context): Boolean = NotificationThemeUtils.isDark(context)
}
