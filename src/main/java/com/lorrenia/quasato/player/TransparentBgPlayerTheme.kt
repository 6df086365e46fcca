/*
 * Supplies a NotificationTheme with the same light text colours and gray control icons as
 * LightPlayerTheme, but with a transparent background.
 */
package com.lorrenia.quasato.player

import com.lorrenia.quasato.R

class TransparentBgPlayerTheme : NotificationTheme() {

    override fun getTitleColor(): Int {
        return R.color.player_title_light
    }

    override fun getSubtitleColor(): Int {
        return R.color.player_subtitle_light
    }

    /**
     * This is the only value that differs from LightPlayerTheme.
     */
    override fun getBackgroundColor(): Int {
        return R.color.transparent
    }


    override fun getPlayIcon(): Int {
        return R.drawable.player_play_gray
    }

    override fun getNextIcon(): Int {
        return R.drawable.player_next_gray
    }

    override fun getPreIcon(): Int {
        return R.drawable.player_pre_gray
    }

    override fun getPauseIcon(): Int {
        return R.drawable.player_pause_gray
    }

}
