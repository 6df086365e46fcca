package com.lorrenia.quasato.recommendnotification

import com.lorrenia.quasato.R

/**
 * Colours of the recommended-content and push notifications: light text on dark backgrounds and dark text on light
 * ones; on MIUI the system draws the background, so it stays transparent.
 */
class LightTheme : NotificationTheme() {
    override fun getTitleColor() = R.color.player_title_light
    override fun getContentColor() = R.color.player_subtitle_light
    override fun getBackgroundRes() = R.color.player_background_light
}

class DarkTheme : NotificationTheme() {
    override fun getTitleColor() = R.color.player_title_dark
    override fun getContentColor() = R.color.player_subtitle_dark
    override fun getBackgroundRes() = R.color.player_background_dark
}

class MiuiTheme : NotificationTheme() {
    override fun getTitleColor() = R.color.player_title_light
    override fun getContentColor() = R.color.player_subtitle_light
    override fun getBackgroundRes() = R.color.transparent
}

/** The push notification's default look. */
class DefaultNotificationTheme : NotificationTheme() {
    override fun getTitleColor() = R.color.player_title_light
    override fun getContentColor() = R.color.player_subtitle_light
    override fun getBackgroundRes() = R.color.player_background_light
}

/** The push notification on systems whose notifications are dark. */
class SecondaryNotificationTheme : NotificationTheme() {
    override fun getTitleColor() = R.color.player_title_dark
    override fun getContentColor() = R.color.player_subtitle_dark
    override fun getBackgroundRes() = R.color.player_background_dark
}

class MiuiNotificationTheme : NotificationTheme() {
    override fun getTitleColor() = R.color.player_title_light
    override fun getContentColor() = R.color.player_subtitle_light
    override fun getBackgroundRes() = R.color.transparent
}
