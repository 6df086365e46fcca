package com.lorrenia.common.utils

import android.content.Context

/**
 * The system's light or dark look.
 */
object ThemeUtils {

    /** Whether the system shows dark backgrounds (notifications included). */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean = NotificationThemeUtils.isDark(context)
}
