package com.lorrenia.quasato.general.view.recyclerview

import android.support.v7.widget.DefaultItemAnimator

/**
 * The item animator of the music lists: rows fade in and out as usual, but a row whose play or
 * favourite state changes is redrawn in place instead of cross-fading.
 */
class BgmItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
