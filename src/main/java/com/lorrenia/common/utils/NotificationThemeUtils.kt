package com.lorrenia.common.utils

import android.content.Context
import android.content.res.Configuration

/**
 * Whether notifications are drawn on a dark background, so the app's notification views pick
 * light text.
 */
object NotificationThemeUtils {

    @JvmStatic
    fun isDark(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
