package com.lorrenia.common.source

/**
 * Posted when the app comes to the foreground ([isForeground] true) or goes to the background.
 */
class AppForegroundChangeEvent(val isForeground: Boolean)
