/*
 * Adapts one ExoPlayer instance to the BaseMediaPlayer contract. play picks a track through
 * MediaCacheManager, builds a fresh player with config-driven buffer sizes and prepares a media
 * source for it. The player, media-source and video callbacks implemented here turn ExoPlayer
 * events back into status codes and notify calls. Only one SimpleExoPlayer is held at a time,
 * since createPlayer releases the previous one first and releasePlayer resets the per-player flags
 * and cached video size. On a player error a type 2 source is rebuilt once as type 3; any other
 * error is reported and the player and cache manager are reset.
 */
package com.lorrenia.quasato.player.cache2

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.video.VideoListener
import com.lorrenia.framework.preference.RemoteConfigManager
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.listener.BaseMediaPlayer
import java.io.IOException
import java.lang.ref.WeakReference

class ExoActualPlayer(context: Context) : BaseMediaPlayer(context), Player.EventListener, MediaSourceEventListener, VideoListener {

    companion object {
        /**
         * Read once when the class is first loaded, so later changes to these config values do not
         * reach players built in the same process; both are narrowed with toInt in createPlayer.
         */
        private val bufferedSizeMs = RemoteConfigManager.instance.getLong("player_cfg_buffered_size")
        private val rebufferSizeMs = RemoteConfigManager.instance.getLong("player_cfg_rebuffer_size")
    }

    // 服务uri
    private var mediaUri: Uri? = null

    /**
     * Volatile so a null written by releasePlayer is seen by threads that only check hasPlayer or
     * read the player without taking the lock.
     */
    @Volatile
    private var player: SimpleExoPlayer? = null
    /**
     * Set on STATE_BUFFERING and cleared on the next STATE_READY, so the READY branch can tell
     * whether it follows a rebuffer.
     */
    private var buffering = false
    /**
     * Guards notifyPrepared so it fires once per player instance; releasePlayer resets it, so each
     * newly created player reports prepared again.
     */
    private var readyNotified = false


    /**
     * Held weakly so this player does not keep the surface alive; createPlayer reattaches whatever
     * surface it still points to.
     */
    private var surfaceRef: WeakReference<Surface>? = null

    /**
     * Type returned by MediaCacheManager for the last built source; onPlayerError reads it to
     * decide between a retry and reporting the error.
     */
    private var sourceType: Int? = null
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    fun hasPlayer(): Boolean = player != null

    private var media: MediaEntity? = null

    /**
     * True in STATE_READY even while paused; isActuallyPlaying also requires playWhenReady.
     */
    override val isPlaying: Boolean
        get() = player?.playbackState == Player.STATE_READY

    val isEnded: Boolean
        get() = player != null && player?.playbackState == Player.STATE_ENDED


    /**
     * A new player is built only when status is -1 or 0 or the selected track's URI differs from
     * the current one; otherwise the call only applies autoPlay. Status 1 is set before the player
     * is created, and later state callbacks overwrite it.
     */
    override fun play(media: MediaEntity, autoPlay: Boolean?, logParams: Map<String, Any?>) {
        val mediaTrack = MediaCacheManager.selectTrack(media)

        if (autoPlay != null) {
            setAutoPlay(autoPlay)
        }
        if (status == -1 ||
            status == 0 ||
            this.mediaUri != mediaTrack.uri
        ) {
            this.media = media
            this.mediaUri = mediaTrack.uri
            status = 1

            // createPlayer releases any current player first, so the old source is stopped before
            // the new one is prepared.
            createPlayer().apply {
                prepare(createMediaSource(mediaTrack.uri))
            }

            // Copied so the extra keys do not change the caller's map.
            val openLogParams = HashMap<String, Any?>(logParams)
            openLogParams["is_cached"] = MediaCacheManager.isTrackCached(mediaTrack)
            openLogParams["media_bitrate"] = mediaTrack.bitrate
            openLogParams["media_speed"] = MediaCacheManager.averageSpeed

            notifyOpen(mediaTrack.uri, openLogParams)
        }
    }

    override val currentMedia: MediaEntity?
        get() = media

    override val uri: Uri?
        get() = this.mediaUri

    override fun resume() {
        // Reuses the current player, or else builds one and prepares it from the last URI. If no
        // URI was ever set, the new player is created but never prepared, so setting playWhenReady
        // has nothing to play.
        val player = if (hasPlayer()) {
            this.player!!
        } else {
            createPlayer().also {
                mediaUri?.also { uri -> it.prepare(createMediaSource(uri)) }
            }
        }
        player.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    /**
     * Detaches the surface and stops the player without releasing it or clearing surfaceRef.
     */
    override fun stop() {
        player?.clearVideoSurface()
        player?.stop()
    }

    /**
     * Runs under the lock so a release and a create on different threads do not interleave their
     * teardown. Listeners are removed before release so no late callback reaches this object, and
     * all per-player state returns to its initial value.
     */
    fun releasePlayer() {
        synchronized(this) {
            player?.stop()
            player?.removeListener(this)
            player?.removeVideoListener(this)
            player?.release()
            player = null
            buffering = false
            readyNotified = false
            videoWidth = 0
            videoHeight = 0
            sourceType = null
        }
    }

    override fun seekToMs(position: Long) {
        player?.seekTo(position)
    }

    /**
     * 0 when there is no player; with a player, ExoPlayer's own value is passed through, which can
     * be C.TIME_UNSET while the duration is unknown.
     */
    override val duration: Long get() {
        return player?.duration ?: 0
    }

    override val position: Long
        get() = player?.currentPosition ?: 0

    override val bufferPosition: Long
        get() = this.player?.bufferedPosition ?: 0

    fun isActuallyPlaying(): Boolean {
        return player?.playbackState == Player.STATE_READY && player?.playWhenReady == true
    }

    /**
     * Clearing first detaches the old surface even when the same player gets a new one, and a null
     * argument leaves the player with no surface at all.
     */
    override fun setSurface(surface: Surface?) {
        if (surface != null) {
            this.surfaceRef = WeakReference(surface)
        } else {
            this.surfaceRef?.clear()
            this.surfaceRef = null
        }

        player?.also {
            it.setVideoSurface(null)
            if (surface != null) {
                it.setVideoSurface(surface)
                // Older platforms need a seek to redraw on the new surface
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    it.seekTo(it.currentPosition)
                }
            }
        }
    }

    override val surface: Surface?
        get() = surfaceRef?.get()

    /**
     * The OR only ever turns play on: with playWhenReady true and autoPlay false the result stays
     * true, so switching autoplay off never pauses a running player.
     */
    override fun onAutoPlayChanged(autoPlay: Boolean) {
        player?.also {
            it.playWhenReady = it.playWhenReady or autoPlay
        }
    }

    override fun onLoopChanged(loop: Boolean) {
        player?.also { it.repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF }
    }

    // EventListener
    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) = Unit
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) = Unit

    /**
     * Reports progress when a load pauses or ends, sending 0 if there is no player.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if (!isLoading) {
            notifyBuffering(player?.bufferedPercentage ?: 0)
        }
    }

    /**
     * Maps ExoPlayer states to status codes: IDLE gives 0, BUFFERING 11, READY 21 when set to play
     * or 23 when paused, and ENDED 31. notifyPrepared is sent only on the first READY of each
     * player.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                status = 0
            }
            Player.STATE_BUFFERING -> {
                buffering = true
                status = 11
            }
            Player.STATE_READY -> {
                if (buffering) {
                    status = 12
                }
                buffering = false
                if (!readyNotified) {
                    readyNotified = true
                    notifyPrepared()
                }
                notifyBuffering(player?.bufferedPercentage ?: 0)
                if (playWhenReady) {
                    status = 21
                } else {
                    status = 23
                }
            }
            Player.STATE_ENDED -> {
                status = 31
                notifyCompletion()
            }
            else -> {
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) = Unit

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

    /**
     * Because createMediaSource stores the type of the rebuilt source, the retry sets sourceType
     * to 3, so a second failure takes the else branch and is reported.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onPlayerError called with:
                error     = [${error.message}]
            """.trimIndent())
        }
        // Source type 2 is retried once with source type 3
        if (sourceType == 2) {
            mediaUri?.also { uri ->
                player?.prepare(createMediaSource(uri, 3))
            }
            status = 11
        } else {
            // Status -1 makes the next play call rebuild the player even for the same URI, because
            // resetAfterError leaves mediaUri and media in place.
            status = -1
            notifyError(error)
            resetAfterError()
        }
    }

    override fun onPositionDiscontinuity(reason: Int) = Unit

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

    /**
     * A seek is reported as the start of buffering; the buffered percentage follows later from
     * onLoadCompleted or onLoadingChanged.
     */
    override fun onSeekProcessed() {
        notifyBufferingStarted()
    }

    // VideoListener
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // The stored size goes back to 0 in releasePlayer.
        videoWidth = width
        videoHeight = height
        notifyVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit

    override fun onRenderedFirstFrame() = Unit

    /**
     * Like the other media-source callbacks below, this one only logs, and only when logging is
     * enabled.
     */
    override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onMediaPeriodCreated called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onMediaPeriodReleased called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onLoadStarted called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onLoadCompleted called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
        // Each finished load updates the buffered percentage that listeners see.
        notifyBuffering(player?.bufferedPercentage ?: 0)
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onLoadCanceled called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException, wasCanceled: Boolean) {
        // Only logged: the player retries a failed load itself, and an error it cannot get past
        // reaches onPlayerError, which retries type 2 once or reports it.
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onLoadError called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onReadingStarted called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onUpstreamDiscarded called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        if (isLogEnabled()) {
            Log.d("ExoActualPlayer", """onDownstreamFormatChanged called with:
                windowIndex     = [$windowIndex]
            """.trimIndent())
        }
    }

    // 创建player  && 添加监听
    private fun createPlayer(): SimpleExoPlayer {
        // Releasing first means at most one player and one set of registered listeners exist at a
        // time.
        releasePlayer()
        val renderersFactory = DefaultRenderersFactory(getContext())
        val trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(15000, 50000, bufferedSizeMs.toInt(), rebufferSizeMs.toInt())
            .createDefaultLoadControl()
        // playWhenReady and repeat mode are copied from the current autoplay and loop settings,
        // since onAutoPlayChanged and onLoopChanged only act on a player that already exists.
        return ExoPlayerFactory.newSimpleInstance(getContext(), renderersFactory, trackSelector, loadControl).apply {
            player = this
            playWhenReady = isAutoPlay()
            repeatMode = if (isLooping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            addListener(this@ExoActualPlayer)
            addVideoListener(this@ExoActualPlayer)

            surfaceRef?.get()?.also { surface ->
                setVideoSurface(surface)
            }
        }
    }

    /**
     * Releases the player and then calls MediaCacheManager.restart; mediaUri, media and surfaceRef
     * stay set.
     */
    private fun resetAfterError() {
        releasePlayer()
        MediaCacheManager.restart()
    }

    @SuppressLint("SwitchIntDef")
    private fun createMediaSource(uri: Uri, specified: Int? = null): MediaSource {
        // MediaCacheManager returns the source type and the source as a pair, and a null specified
        // leaves the type to it. The type is stored before the source is returned, so
        // onPlayerError sees the type of the source being prepared.
        val mediaSourceData = MediaCacheManager.createMediaSource(uri, specified)
        sourceType = mediaSourceData.first
        return mediaSourceData.second.apply {
            // Load events are posted through mainHandler, so the media-source callbacks run on the
            // main thread.
            addEventListener(mainHandler, this@ExoActualPlayer)
        }
    }
}
