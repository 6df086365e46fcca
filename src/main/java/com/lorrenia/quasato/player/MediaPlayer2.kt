/*
 * Defines the playback contract: read-only state, commands to play, seek, loop, pause, resume and
 * stop, and separate listener interfaces for open, prepare and buffer progress, status, video
 * size, buffering start, completion and errors. status is an Int code that getStatusName turns
 * into a label.
 */
package com.lorrenia.quasato.player

import android.net.Uri
import android.view.Surface

interface MediaPlayer2 {

    val isPlaying: Boolean
    val isPrepared: Boolean
    val currentMedia: MediaEntity?
    val uri: Uri?
    val isLooping: Boolean
    val position: Long
    val duration: Long
    val bufferPosition: Long
    val isAlive: Boolean
    val surface: Surface?
    val status: Int

    companion object {
        /**
         * Any code not listed, for example 2, falls to the else label.
         */
        fun getStatusName(status: Int): String {
            return when (status) {
                -1 -> "Error"
                0 -> "Idle"
                1 -> "Open"
                11 -> "Preparing"
                12 -> "Prepared"
                21 -> "Playing"
                23 -> "Paused"
                31 -> "Ended"
                else -> "Unkown"
            }
        }
    }

    /**
     * Default body that widens the Int position to Long and defers to seekToMs, so implementers
     * only need to write seekToMs.
     */
    fun seekTo(position: Int) {
        seekToMs(position.toLong())
    }

    /**
     *  SEEK至某时刻
     */
    fun seekToMs(position: Long)

    /**
     * 设置输出画面
     */
    fun setSurface(surface: Surface?)

    /**
     * 播放媒体资源
     * @param media 媒体资源
     * @param autoPlay 是否自动播放
     */
    fun play(media: MediaEntity, autoPlay: Boolean? = null, logParams: Map<String, Any?> = emptyMap())

    /**
     * 设置循环播放
     */
    fun setLoop(loop: Boolean)

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 恢复播放
     */
    fun resume()


    interface PlayerListener {
        /**
         * 打开媒体
         * @param mp    当前播放器
         * @param uri   当前影片
         * @param params    额外的参数
         */
        fun onOpen(mp: MediaPlayer2, uri: Uri, params: Map<String, Any?>)

        /**
         * 媒体资源加载完成可以播放
         * @param mp 当前播放器
         */
        fun onPrepared(mp: MediaPlayer2)

        /**
         * 缓存百分比
         * @param mp    当前播放器
         * @param percent   0-100
         */
        fun onBufferingPercent(mp: MediaPlayer2, percent: Int)
    }

    /**
     * Receives the same Int codes that getStatusName labels.
     */
    interface StatusListener {
        fun onStateChanged(mp: MediaPlayer2, status: Int)
    }

    interface VideoSizeListener {
        fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, degree: Int, ratio: Float)
    }

    /**
     * Its single callback signals that buffering started; preparation itself arrives through
     * PlayerListener.onPrepared.
     */
    interface PreparedListener {
        /**
         * 开始缓冲数据
         */
        fun onBufferingStarted(mp: MediaPlayer2)
    }

    interface CompletionListener {
        fun onCompletion(mp: MediaPlayer2)

    }

    interface ErrorListener {
        fun onError(mp: MediaPlayer2, ex: Throwable)
    }

}
