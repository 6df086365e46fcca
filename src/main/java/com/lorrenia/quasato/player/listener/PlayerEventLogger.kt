/*
 * Listens to a player's open, prepare, state, error and preload events and turns them into
 * analytics events sent through EventLogger, tagged with the top page and source names from
 * StateManager. One PlaybackStats session is kept per opened URI: onOpen reports the previous
 * session as finished and starts a new one, and later callbacks update its timings and counters.
 * Every report builds its parameters from the current session through buildEventParams, so the
 * figures sent reflect the session at the moment of the call. Timings use
 * SystemClock.elapsedRealtime, which is not moved by wall-clock changes.
 */
package com.lorrenia.quasato.player.listener

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaPlayer2.CompletionListener
import com.lorrenia.quasato.player.MediaPlayer2.ErrorListener
import com.lorrenia.quasato.player.MediaPlayer2.PlayerListener
import com.lorrenia.quasato.player.MediaPlayer2.PreparedListener
import com.lorrenia.quasato.player.MediaPlayer2.StatusListener
import com.lorrenia.quasato.player.MediaPlayer2.VideoSizeListener
import com.lorrenia.quasato.player.PlaylistController
import java.text.SimpleDateFormat
import java.util.Locale

class PlayerEventLogger : PlaylistController.CacheListener, ErrorListener, PlayerListener, CompletionListener,
    PreparedListener, StatusListener, VideoSizeListener {

    private val tag = "VirtualLogger"
    /**
     * Gates logcat output; while false, only the analytics events are sent.
     */
    private var debug = false
    /**
     * Stats for the current URI: null until the first onOpen, then replaced on each new URI but
     * never cleared.
     */
    private var session: PlaybackStats? = null

    override fun onOpen(mp: MediaPlayer2, uri: Uri, params: Map<String, Any?>) {
        // The current session is reported as finished before any new one is built, so the figures
        // sent for it are final.
        if (session != null) {
            reportFinished()
        }

        // A new session starts only when the URI differs. Reopening the same URI keeps the
        // existing stats and sends no initiate event.
        if (session?.uri != uri) {
            @Suppress("UNCHECKED_CAST")
            session = PlaybackStats(uri, params as Map<String, Any>)
            reportInitiate()
        }
    }

    override fun onPrepared(mp: MediaPlayer2) {
        // Reports prepared once per session, and later calls are ignored. With no session, the
        // safe calls do nothing, but reportPrepared still sends an event with empty session
        // params.
        if (session?.isPrepared != true) {
            session?.isPrepared = true
            // Duration is read from the player at preparation time.
            session?.durationMs = mp.duration
            reportPrepared()
        }
    }

    override fun onBufferingPercent(mp: MediaPlayer2, percent: Int) {
        // The setter stamps bufferedMs on each write until the stored percent reaches 100.
        session?.bufferedPercent = percent

    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        // Codes 11 and 12 bracket a buffering period. For 11, the event is sent before the period
        // is counted, so its buffering_count covers only earlier periods (the first buffering
        // sends 0).
        when (status) {
            // buffering started
            11 -> {
                reportBuffering(mp)
                session?.onBufferingStart()
            }
            // buffering ended
            12 -> {
                // A 12 with no open 11 gets false, so no buffered event is sent.
                val ended = session?.onBufferingEnd() ?: false
                if (ended) {
                    reportBuffered()
                }
            }
            else -> {
                // do nothing
            }
        }

        // time spent in state 21 is accumulated into totalityMs
        if (status == 21) {
            // If 21 comes twice with no other status between them, the later one restarts the
            // timer.
            session?.markStallStart()
        } else {
            // Any other status closes an open stall, and a stopped event goes out only when that
            // stall lasted 1000 ms or more.
            if (session?.endStall() == true) {
                reportStopped()
            }
        }
        if (debug) Log.d(tag, "onStateChanged, ${MediaPlayer2.getStatusName(status)}")
    }

    override fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, degree: Int, ratio: Float) {
        if (debug) Log.d(tag, "onVideoChanged, width: $width, height: $height, degree: $degree, ratio: $ratio")
    }

    override fun onBufferingStarted(mp: MediaPlayer2) {
    }

    override fun onCompletion(mp: MediaPlayer2) {
    }

    override fun onError(mp: MediaPlayer2, ex: Throwable) {
        reportError(ex)
    }

    override fun onPreload(uri: Uri, cache: Long, speed: Float) {
        // Preload events carry only these three values, with no session fields.
        val params = mapOf("uri" to uri, "preload_cached" to cache, "preload_speed" to speed)
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_preload",
            StateManager.getInstance().getSourceName(), params)
    }


    /**
     * Per-URI timing record. Apart from durationMs, each Ms field is an elapsed-realtime
     * difference measured from createdAt or from a start stamp, and only this class writes them.
     */
    private class PlaybackStats(val uri: Uri, val params: Map<String, Any>) {

        /**
         * Session start on the elapsed-realtime clock; also sent as uniquely_id and shown as wall
         * time by toString.
         */
        val createdAt = SystemClock.elapsedRealtime()

        var preparedMs = 0L
            private set

        var bufferedMs = 0L
            private set

        var blockingMs = 0L
            private set

        /**
         * Set from outside, from the player's duration at prepare time.
         */
        var durationMs = 0L

        /**
         * Sum of all finished stalls, meaning time spent in status 21.
         */
        var totalityMs = 0L
            private set

        var bufferingCount = 0
            private set

        var lastBufferingMs = 0L
            private set

        var stoppedCount = 0
            private set

        private var stallStartMs: Long? = null

        private var bufferingStartMs: Long? = null

        var isPrepared = false
            set(value) {
                // Only the first write takes effect: it stamps preparedMs and sets the flag, and
                // later writes, including false, are ignored.
                if (!field) {
                    preparedMs = SystemClock.elapsedRealtime() - createdAt
                    field = value
                }
            }

        var bufferedPercent = 0
            set(value) {
                // Each write made while the stored value is below 100 stamps bufferedMs as time
                // since createdAt. Once 100 or more is stored, later writes are ignored. Example:
                // writes of 40, 100, 60 leave 100 and the time of the 100 report.
                if (field < 100) {
                    bufferedMs = SystemClock.elapsedRealtime() - createdAt
                    field = value
                }
            }

        fun markStallStart() {
            stallStartMs = SystemClock.elapsedRealtime()
        }

        /**
         * Returns false when no stall is open.
         */
        fun endStall(): Boolean {
            stallStartMs?.let {
                stallStartMs = null
                val stall = SystemClock.elapsedRealtime() - it
                totalityMs += stall

                // Stalls are counted only once the running total reaches 5000 ms. The stall that
                // takes the total there counts as 1 whatever its length, and after that only
                // stalls of 1000 ms or more add one. Example: stalls of 3000, 2500, 400 and 1200
                // ms give totals of 3000, 5500, 5900 and 7100 and counts of 0, 1, 1 and 2.
                if (totalityMs >= 5000) {
                    if (stoppedCount == 0) {
                        stoppedCount = 1
                    } else if (stall >= 1000) {
                        stoppedCount++
                    }
                }
                // The result, which decides whether a stopped event is sent, depends only on this
                // stall's length and not on the count.
                return stall >= 1000
            }
            return false
        }

        fun onBufferingStart() {
            // A start while one is already open is ignored, so repeated 11 reports count once.
            if (bufferingStartMs == null) {
                bufferingCount++
                bufferingStartMs = SystemClock.elapsedRealtime()
            }
        }

        /**
         * lastBufferingMs keeps only the latest period, while blockingMs adds up all of them.
         */
        fun onBufferingEnd(): Boolean {
            bufferingStartMs?.let {
                bufferingStartMs = null
                lastBufferingMs = SystemClock.elapsedRealtime() - it
                blockingMs += lastBufferingMs
                return true
            }
            return false
        }

        private fun toWallClock(elapsed: Long): Long {
            // Moves an elapsed-realtime stamp to wall-clock millis using the current offset
            // between the two clocks.
            return System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsed
        }

        private fun formatTimestamp(elapsed: Long?): String {
            return elapsed?.let { timeFormat.format(toWallClock(it)) } ?: ""
        }

        /**
         * Splits milliseconds into days, hours, minutes, seconds and ms and prints only the
         * largest unit needed. Example: 3723004 gives 1:02:03.004, 65004 gives 1:05.004 and 4
         * gives 0.004.
         */
        private fun formatDuration(deplete: Long): String {
            var tmp = deplete
            val ms = tmp % 1000
            tmp /= 1000

            if (tmp == 0L) return String.format("0.%1\$03d", ms)
            val sec = tmp % 60
            tmp /= 60

            if (tmp == 0L) return String.format("%2\$d.%1\$03d", ms, sec)
            val min = tmp % 60
            tmp /= 60

            if (tmp == 0L) return String.format("%3\$d:%2\$02d.%1\$03d", ms, sec, min)
            val hrs = tmp % 24
            tmp /= 24

            if (tmp == 0L) return String.format("%4\$d:%3\$02d:%2\$02d.%1\$03d", ms, sec, min, hrs)
            return String.format("%5\$d %4\$02d:%3\$02d:%2\$02d.%1\$03d", ms, sec, min, hrs, tmp)
        }

        override fun toString(): String {
            // Multi-line dump used only by the debug verbose log lines.
            return """
            LoggerEntity(
                uri=$uri,
                prepared=$isPrepared,
                buffered=$bufferedPercent,
                bufferingCount=$bufferingCount,
                stoppedCount=$stoppedCount,
                datumElapsed=${formatTimestamp(createdAt)},
                preparedMs=${formatDuration(preparedMs)},
                bufferedMs=${formatDuration(bufferedMs)},
                blockingMs=${formatDuration(blockingMs)},
                durationMs=${formatDuration(durationMs)},
                totalityMs=${formatDuration(totalityMs)})
            """.trimIndent()
        }

        companion object {
            /**
             * Shared by all sessions; formats the wall time of createdAt.
             */
            private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA)
        }
    }


    /**
     * Returns an empty map when there is no session. The computed fields go in first and the
     * opened params last, so an opened param with the same key, such as url, replaces the computed
     * value.
     */
    private fun buildEventParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        session?.let {
            params["url"] = it.uri
            // The operator name is looked up on every report rather than stored in the session.
            params["provider"] = NetworkUtils.getOperatorName(App.INSTANCE)
            params["uniquely_id"] = it.createdAt
            params["prepared_ms"] = it.preparedMs
            params["buffered_ms"] = it.bufferedMs
            params["duration_ms"] = it.durationMs
            params["totality_ms"] = it.totalityMs
            params["buffered_pct"] = it.bufferedPercent
            params.putAll(it.params)
        }
        return params
    }

    private fun reportInitiate() {
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_initiate",
            StateManager.getInstance().getSourceName(), buildEventParams())
        if (debug) Log.d(tag, "onOpen")
        if (debug) Log.v(tag, "onOpen\n$session")
    }

    private fun reportPrepared() {
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_prepared",
            StateManager.getInstance().getSourceName(), buildEventParams())
        if (debug) Log.d(tag, "onPrepared")
        if (debug) Log.v(tag, "onPrepared\n$session")
    }

    private fun reportBuffering(mp: MediaPlayer2) {
        val params = buildEventParams()
        session?.let { params["buffering_count"] = it.bufferingCount }
        // Buffer and playback positions are read from the player at the moment buffering starts.
        params["buffered_position"] = mp.bufferPosition
        params["progress_position"] = mp.position
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_buffering",
            StateManager.getInstance().getSourceName(), params)
        if (debug) Log.d(tag, "onBuffering")
        if (debug) Log.v(tag, "onBuffering\n$session")
    }

    private fun reportBuffered() {
        val params = buildEventParams()
        session?.let {
            // Adds the just-ended period, the running total and the period count to the common
            // params.
            params["buffering_ms"] = it.lastBufferingMs
            params["blocking_ms"] = it.blockingMs
            params["buffering_count"] = it.bufferingCount
        }
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_buffered",
            StateManager.getInstance().getSourceName(), params)
        if (debug) Log.d(tag, "onBuffered")
        if (debug) Log.v(tag, "onBuffered\n$session")
    }

    private fun reportStopped() {
        val params = buildEventParams()
        val session = this.session
        // stopped_count is left out until the first counted stall, that is, while totalityMs is
        // below 5000 ms.
        if (session != null && session.stoppedCount > 0) {
            params["stopped_count"] = session.stoppedCount
        }
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_stopped",
            StateManager.getInstance().getSourceName(), params)
        if (debug) Log.d(tag, "onStopped")
        if (debug) Log.v(tag, "onStopped\n$session")
    }

    private fun reportFinished() {
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_finished",
            StateManager.getInstance().getSourceName(), buildEventParams())
        if (debug) Log.d(tag, "onFinished")
        if (debug) Log.v(tag, "onFinished\n$session")
    }

    private fun reportError(ex: Throwable) {
        var err: Throwable? = ex
        // Walks to the deepest cause, so the reason names the root exception class and not a
        // wrapper.
        while (err?.cause != null) err = err.cause

        val params = HashMap<String, Any>()
        if (err != null) {
            params["reason"] = err::class.java.simpleName
        }
        // The router call is made before the session params are added to this map.
        AppRouter.reportErrorWithParams("108001003", params)
        params.putAll(buildEventParams())
        EventLogger.getInstance().trackPlay(StateManager.getInstance().getTopPageName(), "player_error",
            StateManager.getInstance().getSourceName(), params)

        if (debug) Log.d(tag, "onError")
        if (debug) Log.v(tag, "onError\n$session")
    }
}
