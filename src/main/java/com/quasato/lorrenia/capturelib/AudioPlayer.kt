/*
 * Turns playback control calls into tasks posted to serverController and relays their outcome to
 * callback. start, pause, resume and stop each go through dispatchStatus, seekAsync posts a seek
 * task, and seekSync calls the server directly; onPlayEnd and onError pass straight to callback.
 * While serverController is null, as after release, every control call does nothing.
 */
package com.quasato.lorrenia.capturelib

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.LongResultListener
import com.lorrenia.quasato.audio.parms.PlayStateListener
import com.lorrenia.quasato.audio.parms.ServerResultListener
import com.lorrenia.quasato.audio.parms.task.AsyncSeekTask
import com.lorrenia.quasato.audio.parms.task.AsyncStatusTask
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer
import com.lorrenia.quasato.audio.server.DisplayClock.Status

abstract class AudioPlayer : PlayStateListener {

    /**
     * Read when a posted task runs, not when it is posted, so a callback set in between still gets
     * the event.
     */
    var callback: PlaybackCallback? = null
    /**
     * Captured into each task at the moment it is posted; a later setListener does not change
     * tasks already queued.
     */
    private var listener: PlayerListener? = null
    var serverController: SingleThreadAudioServer? = null

    fun setListener(listener: PlayerListener?) {
        this.listener = listener
    }

    open fun start() {
        dispatchStatus(Status.START)
    }

    open fun pause() {
        dispatchStatus(Status.PAUSE)
    }

    open fun resume() {
        dispatchStatus(Status.RESUME)
    }

    open fun stop() {
        dispatchStatus(Status.STOP)
    }

    open fun release() {
        serverController?.release()
        // Nulling after release makes every later call stop at the null check.
        serverController = null
    }

    /**
     * 异步定位到指定时间
     */
    fun seekAsync(seekTimeMs: Long) {
        LogUtils.d("seek_Async:$seekTimeMs")
        serverController?.postTask(object : AsyncSeekTask(seekTimeMs, 0, listener) {
            // Only this async path reports onSeek; seekSync does not touch callback.
            override fun seek(seekTimeMs: Long, delayTimeMsToRecord: Long) {
                callback?.onSeek(seekTimeMs)
            }
        })
    }

    /**
     * 同步移动到指定位置
     */
    fun seekSync(seekTimeMs: Long) {
        LogUtils.d("seek_Sync:$seekTimeMs")
        serverController?.server?.seek(seekTimeMs, 0)
    }

    private fun dispatchStatus(status: Status) {
        serverController?.postTask(object : AsyncStatusTask(status, listener) {
            override fun applyStatus(mServerStatus: Status?) {
                // A null status or any value beyond these four triggers no callback.
                when (mServerStatus) {
                    Status.START -> callback?.onStart()
                    Status.PAUSE -> callback?.onPause()
                    Status.RESUME -> callback?.onResume()
                    Status.STOP -> callback?.onStop()
                    else -> {
                    }
                }
            }
        })
    }

    interface PlayerListener : LongResultListener, ServerResultListener

    interface PlaybackCallback {
        fun onStart()
        @Throws(SMAudioException::class)
        fun onSeek(seekTimeMs: Long)
        fun onPause()
        fun onResume()
        fun onStop()
        fun onPlayEnd()
        fun onError(errcode: Int)
    }

    /**
     * PlayStateListener events are forwarded to the callback.
     */
    override fun onPlayEnd() {
        callback?.onPlayEnd()
    }

    override fun onError(errCode: Int) {
        callback?.onError(errCode)
    }

}
