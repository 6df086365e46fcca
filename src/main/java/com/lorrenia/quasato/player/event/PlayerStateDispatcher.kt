/*
 * Reposts each player status change to the default EventBus, wrapped with the player's current
 * media at that moment.
 */
package com.lorrenia.quasato.player.event

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.player.MediaPlayer2

internal object PlayerStateDispatcher : MediaPlayer2.StatusListener {
    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        EventBus.getDefault().post(PlayerStateChangedEvent(mp.currentMedia, status))
    }
}
