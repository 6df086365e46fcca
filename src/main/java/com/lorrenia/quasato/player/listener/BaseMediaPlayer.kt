/*
 * Holds the status code, the auto-play and loop flags, and one slot per listener kind for concrete
 * players. Subclasses report progress through the protected setState and notify helpers, which
 * pass each event to whatever listener is registered at that moment and drop it if none is. A
 * status change reaches the StatusListener only when the code actually changes, and isPrepared and
 * isAlive are read from that same code by numeric range. The auto-play and loop setters call the
 * abstract onAutoPlayChanged and onLoopChanged hooks only on a real change, so a subclass applies
 * its player-specific behaviour there.
 */
package com.lorrenia.quasato.player.listener

import android.content.Context
import android.net.Uri
import com.lorrenia.quasato.player.MediaPlayer2.CompletionListener
import com.lorrenia.quasato.player.MediaPlayer2.ErrorListener
import com.lorrenia.quasato.player.MediaPlayer2.PlayerListener
import com.lorrenia.quasato.player.MediaPlayer2.PreparedListener
import com.lorrenia.quasato.player.MediaPlayer2.StatusListener
import com.lorrenia.quasato.player.MediaPlayer2.VideoSizeListener

/**
 * ## 播放器基类
 *
 * @property context 应用程序环境
 */
abstract class BaseMediaPlayer(private val context: Context) : PlayerListenerRegistry {

    private var ready: Boolean = false
    /**
     * Raw status code, written only through setState so that every change reaches the
     * StatusListener; isPrepared and isAlive test it by range.
     */
    private var state = 0
    private var autoPlay: Boolean = false
    private var looping: Boolean = false

    /**
     * Each slot holds at most one listener: registering replaces the previous one and null clears
     * it. The getters are open and every notify helper reads through them, so an override changes
     * where events go.
     */
    private var playbackListener: PlayerListener? = null
    private var stateListener: StatusListener? = null
    private var videoSizeListener: VideoSizeListener? = null
    private var bufferingListener: PreparedListener? = null
    private var completionListener: CompletionListener? = null
    private var errorListener: ErrorListener? = null

    fun getContext() = context

    protected open fun isReady() = ready

    override fun setPlaybackListener(listener: PlayerListener?) {
        playbackListener = listener
    }

    open fun getPlaybackListener() = playbackListener

    /**
     * The hook runs only when the value differs, so calling setAutoPlay(true) twice runs
     * onAutoPlayChanged once.
     */
    open fun setAutoPlay(autoPlay: Boolean) {
        if (this.autoPlay != autoPlay) {
            this.autoPlay = autoPlay
            onAutoPlayChanged(autoPlay)
        }
    }

    open fun isAutoPlay() = autoPlay

    override fun setStateListener(listener: StatusListener?) {
        this.stateListener = listener
    }

    open fun getStateListener() = stateListener

    override fun setVideoSizeListener(listener: VideoSizeListener?) {
        this.videoSizeListener = listener
    }

    open fun getVideoSizeListener() = videoSizeListener

    override fun setBufferingListener(listener: PreparedListener?) {
        this.bufferingListener = listener
    }

    open fun getBufferingListener() = bufferingListener

    override fun setCompletionListener(listener: CompletionListener?) {
        this.completionListener = listener
    }

    open fun getCompletionListener() = completionListener

    override fun setErrorListener(listener: ErrorListener?) {
        this.errorListener = listener
    }

    open fun getErrorListener() = errorListener

    /**
     * As with auto-play, onLoopChanged runs only on a real change.
     */
    override fun setLoop(looping: Boolean) {
        if (this.looping != looping) {
            this.looping = looping
            onLoopChanged(looping)
        }
    }

    override val isLooping: Boolean
        get() = looping

    override var status: Int
        get() = state
        /**
         * Subclass writes to status go through setState, so they get the same change check and
         * listener callback.
         */
        protected set(value) = setState(value)

    /**
     * Ready (prepared) from the first READY report on; a new track or an error starts over.
     */
    override val isPrepared: Boolean
        get() = state in 12..31

    /**
     * Opened and not failed, ended or idle.
     */
    override val isAlive: Boolean
        get() = state in 1..23

    /**
     * Detailed player logs, off in release use.
     */
    protected open fun isLogEnabled() = false

    /**
     * Does nothing when the value equals the current code, so a repeated report fires no callback.
     * Otherwise the field is updated before the listener runs, so a listener that reads status
     * sees the new value. Example: setState(12) twice in a row notifies once.
     */
    protected fun setState(value: Int) {
        if (state != value) {
            state = value
            getStateListener()?.onStateChanged(this, value)
        }
    }

    /**
     * 触发打开事件
     */
    protected fun notifyOpen(uri: Uri, params: Map<String, Any?>) {
        // Open, prepared and buffering-percent events all share the single PlayerListener slot.
        getPlaybackListener()?.onOpen(this, uri, params)
    }

    /**
     * 触发准备完成事件
     */
    protected fun notifyPrepared() {
        getPlaybackListener()?.onPrepared(this)
    }

    /**
     * 触发缓冲进度事件
     */
    protected fun notifyBuffering(percent: Int) {
        getPlaybackListener()?.onBufferingPercent(this, percent)
    }

    /**
     * 触发视频尺寸变更事件
     */
    protected fun notifyVideoSizeChanged(width: Int, height: Int, degrees: Int, ratio: Float) {
        getVideoSizeListener()?.onVideoSizeChanged(this, width, height, degrees, ratio)
    }

    /**
     * 触发缓冲事件
     */
    protected fun notifyBufferingStarted() {
        // Goes to the slot registered through setBufferingListener, which takes a
        // PreparedListener.
        getBufferingListener()?.onBufferingStarted(this)
    }

    /**
     * 触发播放结束事件
     */
    protected fun notifyCompletion() {
        getCompletionListener()?.onCompletion(this)
    }

    /**
     * 触发错误事件
     */
    protected fun notifyError(ex: Throwable) {
        getErrorListener()?.onError(this, ex)
    }

    /**
     * ### 自动播放状态改变
     */
    protected abstract fun onAutoPlayChanged(autoPlay: Boolean)

    /**
     * ### 循环状态改变
     */
    protected abstract fun onLoopChanged(looping: Boolean)
}
