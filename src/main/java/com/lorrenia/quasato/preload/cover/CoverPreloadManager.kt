/*
 * Tracks which cover URLs are loading and posts, over the EventBus, a busy event when loads
 * overlap and an idle event once at most one remains. One shared instance is reached through
 * getInstance. Loads are reported with onCoverLoading and onCoverLoaded, and isCoverLoading lets
 * callers skip URLs already in flight. These calls share the URL-to-start-time map, the state and
 * the batch start time.
 */
package com.lorrenia.quasato.preload.cover

import com.lorrenia.framework.utils.cache.EventBus
import java.util.concurrent.ConcurrentHashMap

class CoverPreloadManager {
    private var started = false
    private val logTag = "PreloadFlow"
    /**
     * Maps each loading URL to the millisecond time its load was reported. An entry leaves when it
     * completes, or in a sweep once it is more than 15 seconds old.
     */
    private val loadingCoverTask = ConcurrentHashMap<String, Long>()
    private var preloader: RecyclerViewPreloader? = null
    private val STATE_IDLE = 1
    private val STATE_BUSY = 2
    private var state = STATE_IDLE
    /**
     * Start time of the current batch of unfinished loads; -1 while nothing is loading.
     */
    private var firstLoadTime: Long = -1
    private var timeoutMillis = 15 * 1000;

    companion object {
        fun getInstance() = InstanceHolder.getInstance()
    }

    private object InstanceHolder {
        fun getInstance() = manager
        private val manager = CoverPreloadManager()
    }

    fun setPreloader(preloader: RecyclerViewPreloader?) {
        this.preloader = preloader
    }

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    fun isCoverLoading(url: String): Boolean {
        var isLoading = false
        try {
            isLoading = loadingCoverTask.containsKey(url)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return isLoading
    }

    fun onCoverLoading(coverUrl: String?, index: Int) {
        if (coverUrl.isNullOrBlank()) {
            return
        }
        loadingCoverTask[coverUrl] = System.currentTimeMillis()
        // Busy is posted once per busy period. With A and then B loading, the size reaches 2 and
        // the event goes out; later loads don't repeat it until the state returns to idle.
        if (loadingCoverTask.size > 1) {
            if (state != STATE_BUSY) {
                EventBus.getDefault().post(PreloadBusyEvent())
                state = STATE_BUSY
            }
        }
        if (firstLoadTime == (-1).toLong()) firstLoadTime = System.currentTimeMillis()
    }

    fun onCoverLoaded(coverUrl: String?, index: Int) {
        if (loadingCoverTask.size == 0) return
        if (coverUrl != null) {
            loadingCoverTask.remove(coverUrl)
        }
        // Emptying the map resets the batch timer, so the sweep below runs only when a batch has
        // stayed open longer than timeoutMillis.
        if (loadingCoverTask.size == 0) {
            firstLoadTime = -1;
        }
        if (firstLoadTime > 0 && System.currentTimeMillis() - firstLoadTime > timeoutMillis) {
            removeTimedOutCovers()
        }
        if (state != STATE_IDLE) {
            resetState()
        }
    }

    /**
     * Posts idle whenever at most one load remains, even if already idle. For example, with A and
     * B loading, finishing A leaves one entry and goes idle.
     */
    fun resetState() {
        if (loadingCoverTask.size <= 1) {
            EventBus.getDefault().post(PreloadIdleEvent())
            state = STATE_IDLE
        }
    }

    private fun removeTimedOutCovers() {
        try {
            val currentTs = System.currentTimeMillis()
            // Iterates over a copied key array while removing from the map. A missing time counts
            // as 0, so that entry is dropped.
            for (url in loadingCoverTask.keys.toTypedArray()) {
                val ts = loadingCoverTask[url] ?: 0
                if (currentTs - ts > 15 * 1000) {
                    loadingCoverTask.remove(url)
                }
            }
        } catch (e: Exception) {
        }
    }
}
