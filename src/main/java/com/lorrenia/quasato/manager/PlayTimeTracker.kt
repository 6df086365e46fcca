/*
 * Measures how long each opened track actually plays and reports the running total for it. onOpen
 * resets the total and reads the id and source from the open params. Status 21 starts a timing
 * span, and any other status closes the open span and adds it to the total. A closed span of at
 * least one second triggers a report of the total.
 */
package com.lorrenia.quasato.manager

import android.net.Uri
import android.os.SystemClock
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager

object PlayTimeTracker : MediaPlayer2.PlayerListener, MediaPlayer2.StatusListener {
    private var totalElapsed = 0L
    private var startTime: Long? = null
    private var smId: String? = null
    private var dataSource: String? = null

    fun register() {
        PlayerManager.addPlayerListener(this)
        PlayerManager.addStatusListener(this)
    }

    private fun reportPlayback() {
        smId?.let {
            TweetApi.reportDuration(
                it,
                dataSource ?: "Popular",
                totalElapsed
            ).subscribeQuietly()
        }
    }

    override fun onOpen(mp: MediaPlayer2, dataSource: Uri, params: Map<String, Any?>) {
        // Without an sm_id, spans are still counted, but reportPlayback sends nothing.
        smId = params["sm_id"] as? String
        // 数据来源
        this.dataSource = params["data_source"] as? String
        // 播放时长
        totalElapsed = 0L
    }

    override fun onPrepared(mp: MediaPlayer2) {
    }

    override fun onBufferingPercent(mp: MediaPlayer2, percent: Int) {
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        when (status) {
            21 -> markStart()
            else -> if (consumeElapsed()) reportPlayback()
        }
    }

    private fun markStart() {
        startTime = SystemClock.elapsedRealtime()
    }

    // return true if valid budget
    private fun consumeElapsed(): Boolean {
        // For example, spans of 600 ms then 1500 ms give no report, then a report of 2100 ms; a
        // second non-21 status finds startTime null and adds nothing.
        startTime?.let {
            startTime = null
            val budget = SystemClock.elapsedRealtime() - it
            totalElapsed += budget
            if (budget >= 1000) return true
        }
        return false
    }

}
