/*
 * Resets the cover preload state once reported buffering passes 95 percent; open and prepared
 * events are ignored.
 */
package com.lorrenia.quasato.popular

import android.net.Uri
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.preload.cover.CoverPreloadManager

class PopularPlayerListener : MediaPlayer2.PlayerListener {

    override fun onOpen(mp: MediaPlayer2, uri: Uri, params: Map<String, Any?>) {
    }

    override fun onPrepared(mp: MediaPlayer2) {
    }

    override fun onBufferingPercent(mp: MediaPlayer2, percent: Int) {
        if (percent > 95) {
            CoverPreloadManager.getInstance().resetState()
        }
    }

}
