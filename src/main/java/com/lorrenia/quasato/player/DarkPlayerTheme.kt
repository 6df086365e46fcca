package com.lorrenia.quasato.player

import com.lorrenia.quasato.R

/**
 * 深色主题
 */
class DarkPlayerTheme : NotificationTheme() {
    /**
     * These getters return resource ids, not resolved colors or drawables; callers resolve them.
     */
    override val titleColor: Int
        get() = R.color.player_title_dark

    override val subtitleColor: Int
        get() = R.color.player_subtitle_dark

    override val backgroundColor: Int
        get() = R.color.player_background_dark

    override val playIcon: Int
        get() = R.drawable.player_play

    override val nextIcon: Int
        get() = R.drawable.player_next

    override val preIcon: Int
        get() = R.drawable.player_pre

    override val pauseIcon: Int
        get() = R.drawable.player_pause
}
