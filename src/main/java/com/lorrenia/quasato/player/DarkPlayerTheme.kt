/*
 * Gives NotificationTheme dark colour resources for title, subtitle and background, and the
 * player's play, pause, next and previous drawables.
 */
package com.lorrenia.quasato.player

import com.lorrenia.quasato.R

/**
 * 深色主题
 */
class DarkPlayerTheme : NotificationTheme() {
    override fun getTitleColor(): Int =
        R.color.player_title_dark

    override fun getSubtitleColor(): Int =
        R.color.player_subtitle_dark

    override fun getBackgroundColor(): Int =
        R.color.player_background_dark

    override fun getPlayIcon(): Int =
        R.drawable.player_play

    override fun getNextIcon(): Int =
        R.drawable.player_next

    override fun getPreIcon(): Int =
        R.drawable.player_pre

    override fun getPauseIcon(): Int =
        R.drawable.player_pause
}
