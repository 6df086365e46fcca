/*
 * Supplies title color, content color and background resource for the notification layout.
 */
package com.lorrenia.quasato.recommendnotification

sealed class NotificationTheme {
    abstract fun getTitleColor(): Int
    abstract fun getContentColor(): Int
    abstract fun getBackgroundRes(): Int
}
