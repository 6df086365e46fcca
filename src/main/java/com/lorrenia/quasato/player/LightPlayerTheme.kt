/*
 * Supplies a NotificationTheme with the resource ids for light title and subtitle colours, a light
 * background, and gray play, pause, next and previous icons.
 */
package com.lorrenia.quasato.player

import com.lorrenia.quasato.R

class LightPlayerTheme : NotificationTheme() {

    override fun getTitleColor(): Int {
        return R.color.player_title_light
    }

    override fun getSubtitleColor(): Int {
        return R.color.player_subtitle_light
    }

    /**
     * Returns a colour resource id, not a resolved colour value.
     */
    override fun getBackgroundColor(): Int {
        return R.color.player_background_light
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
