/*
 * Reports trend mode: a non-negative debug override wins, with 1 meaning on; otherwise the user's
 * feed card type must be 1.
 */
package com.lorrenia.quasato.trend

import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.quasato.user.UserPrefs

/*
 * FEED流模式切换
 */
object TrendSwitch {

/**
 * 开启TREND模式
 */
fun isTrendMode(): Boolean {
    return if (AppPreferences.debugTrendFeedImage >= 0) {
        AppPreferences.debugTrendFeedImage == 1
    } else UserPrefs.feedCardType == 1
}
}
