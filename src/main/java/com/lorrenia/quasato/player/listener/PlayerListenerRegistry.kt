/*
 * Extends MediaPlayer2 with one setter per listener kind. In BaseMediaPlayer, each setter fills a
 * single slot, replacing any earlier listener, and null clears it. Buffering-start events are
 * registered through setBufferingListener, which takes a PreparedListener.
 */
package com.lorrenia.quasato.player.listener

import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaPlayer2.CompletionListener
import com.lorrenia.quasato.player.MediaPlayer2.ErrorListener
import com.lorrenia.quasato.player.MediaPlayer2.PlayerListener
import com.lorrenia.quasato.player.MediaPlayer2.PreparedListener
import com.lorrenia.quasato.player.MediaPlayer2.StatusListener
import com.lorrenia.quasato.player.MediaPlayer2.VideoSizeListener

interface PlayerListenerRegistry : MediaPlayer2 {

    fun setErrorListener(listener: ErrorListener?)

    fun setPlaybackListener(listener: PlayerListener?)

    fun setCompletionListener(listener: CompletionListener?)

    fun setBufferingListener(listener: PreparedListener?)

    fun setStateListener(listener: StatusListener?)

    fun setVideoSizeListener(listener: VideoSizeListener?)

}
