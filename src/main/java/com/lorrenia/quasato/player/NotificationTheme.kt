package com.lorrenia.quasato.player

/**
 * 播放通知栏的主题: the colour and drawable resource ids of the play notification (callers resolve them).
 */
abstract class NotificationTheme {
    abstract fun getTitleColor(): Int
    abstract fun getSubtitleColor(): Int
    abstract fun getBackgroundColor(): Int
    abstract fun getPlayIcon(): Int
    abstract fun getNextIcon(): Int
    abstract fun getPreIcon(): Int
    abstract fun getPauseIcon(): Int
}
