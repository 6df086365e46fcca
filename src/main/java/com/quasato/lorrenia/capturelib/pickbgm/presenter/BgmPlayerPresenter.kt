/*
 * Adds preview playback to BgmListPresenter through the shared PlayerManager and turns the
 * player's status callbacks into per-song view states. playSong records the song that later
 * callbacks report against and registers this presenter as a status listener. release stops the
 * player and unregisters the listener.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListPresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.general.bean.BgmSongBean
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager

abstract class BgmPlayerPresenter : BgmListPresenter(), MediaPlayer2.StatusListener {

    private val player = PlayerManager
    /**
     * Holds the song from the latest playSong call, and every status callback is reported against
     * this song.
     */
    private var currentSong: BgmSongBean? = null

    /**
     * Both markPaused and markStopped only pause the player.
     */
    override fun markPaused() {
        player.pause()
    }

    override fun markStopped() {
        player.pause()
    }

    override fun playSong(song: BgmSongBean?) {
        currentSong = song
        song?.let {
            player.addStatusListener(this)
            // The media id is bgmId as text, and a null url becomes an empty string.
            val media = MediaEntity(it.bgmId.toString(), it.url ?: "")
            player.setLoop(false)
            // When the player is already playing, this call only stops it and does not start the
            // new song.
            if (player.isPlaying) {
                player.stop()
            } else {
                player.play(media, true)
            }
        }
    }

    override fun release() {
        player.stop()
        player.removeStatusListener(this)
    }

    /**
     * Status -1 shows a toast and an error, 1 or 21 mark the song playing, 23 marks an error
     * without a toast, and 31 pauses and marks it ready. Any other status is ignored.
     */
    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        when (status) {
            -1 -> {
                ToastUtils.showShort(ResourceUtils.getString(R.string.capture_bgm_use_net_error))
                view?.showSongError(currentSong)
            }
            1, 21 -> {
                view?.showSongPlaying(currentSong)
            }
            23 -> {
                view?.showSongError(currentSong)
            }
            31 -> {
                player.pause()
                view?.showSongReady(currentSong)
            }
        }
    }
}
