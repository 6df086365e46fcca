package com.lorrenia.quasato.player

import android.view.Surface
import com.lorrenia.framework.App
import com.lorrenia.quasato.player.event.PlayerStateDispatcher
import com.lorrenia.quasato.player.listener.PlayerEventListener

/**
 * One dispatcher, built on the application context, is shared app-wide; PlayerManager forwards
 * PlayerEventListener calls to it.
 */
private val playerDispatcher = PlayerDispatcher(App.INSTANCE)

/**
 * 播放管理器
 */
object PlayerManager : PlayerEventListener by playerDispatcher {
    init {
        // Runs once, when PlayerManager is first used; registering immediately sends the current
        // status to PlayerStateDispatcher.
        PlayerManager.addStatusListener(PlayerStateDispatcher)
    }

    fun addCacheListener(listener: PlaylistController.CacheListener) {
        playerDispatcher.addCacheListener(listener)
    }

    fun addPlayerListener(listener: MediaPlayer2.PlayerListener) {
        playerDispatcher.addPlayerListener(listener)
    }

    fun addStatusListener(listener: MediaPlayer2.StatusListener) {
        playerDispatcher.addStatusListener(listener)
    }

    fun removeCacheListener(listener: PlaylistController.CacheListener) {
        playerDispatcher.removeCacheListener(listener)
    }

    fun removePlayerListener(listener: MediaPlayer2.PlayerListener) {
        playerDispatcher.removePlayerListener(listener)
    }

    fun removeStatusListener(listener: MediaPlayer2.StatusListener) {
        playerDispatcher.removeStatusListener(listener)
    }

    // Returns true only if the given surface was the current one and has been detached.
    fun clearSurface(surface: Surface?): Boolean {
        return playerDispatcher.clearSurface(surface)
    }

    /**
     * The feed's play list; setting it starts preloading its media.
     */
    var plays: List<MediaEntity> = emptyList()
        set(value) {
            field = value
            preloadMedias(value)
        }

    private var muted = false

    fun isMuted(): Boolean = muted

    /**
     * Muting holds playback (a page with its own sound in front); unmuting lets it go on.
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        if (muted) pause() else resume()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        playerDispatcher.setAutoPlay(autoPlay)
    }

    fun isStarted(): Boolean = isPlaying

    /**
     * Prepared but not playing: paused on request rather than still loading.
     */
    fun isPausedByUser(): Boolean = isPrepared && !isPlaying

    fun getBufferPercent(): Int = if (duration > 0) (bufferPosition * 100 / duration).toInt() else 0

    /**
     * A player page came back to the front: its media goes on playing.
     */
    fun onPageResumed() {
        resume()
    }

    fun pauseAll() {
        pause()
    }

    fun stopAll() {
        stop()
    }
}
