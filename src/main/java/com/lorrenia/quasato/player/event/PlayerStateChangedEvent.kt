/*
 * Pairs the player's current media, possibly null, with its status code.
 */
package com.lorrenia.quasato.player.event

import com.lorrenia.quasato.player.MediaEntity

data class PlayerStateChangedEvent(
        val media: MediaEntity?,
        val status: Int
)
