package com.lorrenia.framework.preference

/**
 * The short name Kotlin callers use for AppPreferences.
 */
typealias AppPrefs = AppPreferences
