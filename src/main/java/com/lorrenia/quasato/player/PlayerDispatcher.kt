/*
 * Sits between one raw player and one preloader: it registers itself for all six player callbacks
 * and the preloader's, logs each event through PlayerEventLogger, then fans it out to its own
 * listener sets, passing itself rather than the raw player as the source. Commands and state such
 * as status and surface are delegated to the wrapped player, preload behaviour to the cacher.
 * Buffering above 95 percent resumes preloading.
 */
package com.lorrenia.quasato.player

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.lorrenia.quasato.player.cache2.ExoActualPlayer
import com.lorrenia.quasato.player.cache2.MediaPreloader
import com.lorrenia.quasato.player.listener.BaseMediaPlayer
import com.lorrenia.quasato.player.listener.PlayerEventListener
import com.lorrenia.quasato.player.listener.PlayerEventLogger
import com.lorrenia.quasato.player.listener.PlayerListenerRegistry
import com.lorrenia.quasato.player.listener.PreloadAware

/**
 * 播放器事件分发， 将原始的播放器事件进行统一处理， 并分发到注册的监听器中
 */
class PlayerDispatcher(private val player: PlayerListenerRegistry, private val cacher: PreloadAware) : PlaylistController.CacheListener, MediaPlayer2 by player, MediaPlayer2.ErrorListener, MediaPlayer2.PlayerListener, MediaPlayer2.CompletionListener, MediaPlayer2.PreparedListener, MediaPlayer2.StatusListener, MediaPlayer2.VideoSizeListener, PreloadAware by cacher, PlayerEventListener {

    /**
     * Default wiring: an ExoActualPlayer for playback and a MediaPreloader for caching, both built
     * from the same context.
     */
    constructor(context: Context) : this(ExoActualPlayer(context), MediaPreloader(context))

    /**
     * Every event reaches this logger first, before any registered listener.
     */
    private val playerHelper = PlayerEventLogger()
    /**
     * Plain HashSets: adding a listener twice keeps one entry, call order among listeners is
     * unspecified, and a callback must not add or remove listeners of its own kind while its set
     * is being iterated.
     */
    private val playerListeners = HashSet<MediaPlayer2.PlayerListener>()
    private val statusListeners = HashSet<MediaPlayer2.StatusListener>()
    private val videoSizeListeners = HashSet<MediaPlayer2.VideoSizeListener>()
    /**
     * Holds the PreparedListener set; onBufferingStarted notifies it.
     */
    private val completionListeners = HashSet<MediaPlayer2.PreparedListener>()
    /**
     * Holds the CompletionListener set; onCompletion notifies it.
     */
    private val seekListeners = HashSet<MediaPlayer2.CompletionListener>()
    private val errorListeners = HashSet<MediaPlayer2.ErrorListener>()

    private val cacheListeners = HashSet<PlaylistController.CacheListener>()

    /**
     * Registers this dispatcher on the player and the preloader; without it no event would reach
     * the sets below.
     */
    init {
        player.setPlaybackListener(this)
        player.setStateListener(this)
        player.setVideoSizeListener(this)
        player.setBufferingListener(this)
        player.setCompletionListener(this)
        player.setErrorListener(this)
        cacher.setListener(this)
    }

    /**
     * Takes effect only when the wrapped player is a BaseMediaPlayer; any other player ignores the
     * call.
     */
    fun setAutoPlay(autoPlay: Boolean) {
        (player as? BaseMediaPlayer)?.setAutoPlay(autoPlay)
    }

    /**
     * Detaches the output only when the given surface is the one currently set, so releasing a
     * stale surface cannot blank a newer one; the result tells whether it detached.
     */
    fun clearSurface(surface: Surface?): Boolean {
        return if (surface == player.surface) {
            player.setSurface(null)
            true
        } else {
            false
        }
    }

    fun addPlayerListener(listener: MediaPlayer2.PlayerListener) {
        playerListeners.add(listener)
    }

    fun removePlayerListener(listener: MediaPlayer2.PlayerListener) {
        playerListeners.remove(listener)
    }

    /**
     * The new listener first gets the current status, before it is added, so that first call
     * happens once and it need not wait for a change.
     */
    fun addStatusListener(listener: MediaPlayer2.StatusListener) {
        listener.onStateChanged(this, status)
        statusListeners.add(listener)
    }

    fun removeStatusListener(listener: MediaPlayer2.StatusListener) {
        statusListeners.remove(listener)
    }

    fun addCacheListener(listener: PlaylistController.CacheListener) {
        cacheListeners.add(listener)
    }

    fun removeCacheListener(listener: PlaylistController.CacheListener) {
        cacheListeners.remove(listener)
    }

    fun addErrorListener(listener: MediaPlayer2.ErrorListener) {
        errorListeners.add(listener)
    }

    fun removeErrorListener(listener: MediaPlayer2.ErrorListener) {
        errorListeners.remove(listener)
    }

    fun addVideoSizeListener(listener: MediaPlayer2.VideoSizeListener) {
        videoSizeListeners.add(listener)
    }

    fun removeVideoSizeListener(listener: MediaPlayer2.VideoSizeListener) {
        videoSizeListeners.remove(listener)
    }

    fun addPreparedListener(listener: MediaPlayer2.PreparedListener) {
        completionListeners.add(listener)
    }

    fun removePreparedListener(listener: MediaPlayer2.PreparedListener) {
        completionListeners.remove(listener)
    }

    fun addCompletionListener(listener: MediaPlayer2.CompletionListener) {
        seekListeners.add(listener)
    }

    fun removeCompletionListener(listener: MediaPlayer2.CompletionListener) {
        seekListeners.remove(listener)
    }

    /**
     * Listeners receive this dispatcher, not the raw mp, so calls they make go through the
     * delegated interface.
     */
    override fun onError(mp: MediaPlayer2, ex: Throwable) {
        playerHelper.onError(mp, ex)
        errorListeners.forEach { it.onError(this, ex) }
    }

    override fun onOpen(mp: MediaPlayer2, uri: Uri, params: Map<String, Any?>) {
        playerHelper.onOpen(mp, uri, params)
        playerListeners.forEach { it.onOpen(this, uri, params) }
    }

    override fun onPrepared(mp: MediaPlayer2) {
        playerHelper.onPrepared(mp)
        playerListeners.forEach { it.onPrepared(this) }
    }

    override fun onBufferingPercent(mp: MediaPlayer2, percent: Int) {
        // Above 95 percent buffered, preloading is resumed: 96 triggers resumeCache, 95 does not;
        // it runs on every such update, before logging.
        if (percent > 95) resumeCache()
        playerHelper.onBufferingPercent(mp, percent)
        playerListeners.forEach { it.onBufferingPercent(this, percent) }
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        playerHelper.onStateChanged(mp, status)
        statusListeners.forEach { it.onStateChanged(this, status) }
    }

    override fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, degree: Int, ratio: Float) {
        playerHelper.onVideoSizeChanged(mp, width, height, degree, ratio)
        videoSizeListeners.forEach { it.onVideoSizeChanged(this, width, height, degree, ratio) }
    }

    override fun onBufferingStarted(mp: MediaPlayer2) {
        playerHelper.onBufferingStarted(mp)
        completionListeners.forEach { it.onBufferingStarted(this) }
    }

    override fun onCompletion(mp: MediaPlayer2) {
        playerHelper.onCompletion(mp)
        seekListeners.forEach { it.onCompletion(this) }
    }

    /**
     * Preload progress from the cacher is logged and forwarded unchanged to the cache listeners.
     */
    override fun onPreload(uri: Uri, cache: Long, speed: Float) {
        playerHelper.onPreload(uri, cache, speed)
        cacheListeners.forEach {
            it.onPreload(uri, cache, speed)
        }
    }

}
