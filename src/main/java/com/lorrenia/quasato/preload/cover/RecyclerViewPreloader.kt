/*
 * Preloads cover images for list items just past the visible part of a staggered grid, in the
 * direction of the scroll. onScrolled reads the visible window, and when it has changed,
 * preloadInDirection drops queued work and picks up to 30 positions. preloadRange walks those
 * positions in order and preloadItem extracts each model's cover URL. Downloads run one at a time
 * on a dedicated background Handler thread, and failures go to CoverFailureReporter. The
 * CoverPreloadManager singleton is checked so URLs already loading are not queued.
 */
package com.lorrenia.quasato.preload.cover

import android.os.Handler
import android.os.HandlerThread
import android.support.v7.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.decoration.CoverFailureReporter
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import kotlin.math.abs

class RecyclerViewPreloader constructor(private val layoutManager: StaggeredGridLayoutManager, private val adapter: ComponentAdapter) {


    /**
     * Bounds of the range queued by the last pass; preloadInDirection resets them to Int.MAX_VALUE
     * and -1 before every pass.
     */
    private var preloadedStart = 0
    private var preloadedEnd = 0
    private var increasing = false
    private val logTag = "RecyclerViewPreloader"
    /**
     * Number of positions queued beyond the visible window on each pass.
     */
    private val preloadCount = 30;


    /**
     * The window seen on the previous pass. It is -1 until the first scroll or after reset, so the
     * next pass treats any first position as a move forward.
     */
    private var firstVisible = -1

    private var visibleCount = -1

    private var lastItemCount = -1

    private var itemCount = -1

    /**
     * Created on first use, including a first call to cancelPending or reset, which starts the
     * background thread.
     */
    private val preloadHandler by lazy {
        createPreloadHandler()
    }

    //滚动时回调 需要预加载
    fun onScrolled() {
        val tmpFirstVisible = findFirstVisiblePosition()
        if (tmpFirstVisible < 0) return

        val tmpLastVisible = findLastVisiblePosition()
        if (tmpLastVisible < 0) return

        // Approximate window size: first comes from the first span, last from the last span. For
        // example, 10 and 15 give 6.
        val tmpVisibleCount = abs(tmpFirstVisible - tmpLastVisible) + 1
        itemCount = adapter.itemCount

        if (tmpFirstVisible != firstVisible || tmpVisibleCount != visibleCount || itemCount != lastItemCount) {
            //check the scroll directions: Only increasing and decreasing supported
            val newIncreasing = tmpFirstVisible > firstVisible
            // An unchanged first position counts as not increasing. So a change only in visible
            // count or item count preloads behind the window.
            preloadInDirection(tmpFirstVisible, tmpVisibleCount, newIncreasing)
            //update counts to avoid double preloading with same counts
            firstVisible = tmpFirstVisible
            visibleCount = tmpVisibleCount
            lastItemCount = itemCount
        }
    }

    private fun preloadInDirection(firstVisible: Int, visibleCount: Int, increasing: Boolean) {

        if (this.increasing != increasing) {
            this.increasing = increasing
        }

        // Loads queued for the previous window are dropped first, so the queue follows the newest
        // position; nothing dropped counts as preloaded.
        cancelPending()
        preloadedStart = Int.MAX_VALUE
        preloadedEnd = -1

        if (increasing) {
            // For example, firstVisible 10 and visibleCount 6 queue positions 16 through 45, cut
            // off at itemCount.
            preloadRange(firstVisible + visibleCount, firstVisible + visibleCount + preloadCount)
        } else {
            // For example, firstVisible 40 queues 39 down to 10, nearest first; near the top the
            // range stops at 0.
            preloadRange(firstVisible, firstVisible - preloadCount)
        }
    }

    private fun preloadRange(from: Int, to: Int) {
        var start: Int
        var end: Int
        // The bounds were just reset by preloadInDirection, so the max and min against them leave
        // from unchanged in both branches.
        if (from < to) {
            //increasing
            start = Math.max(preloadedEnd, from)   //skip positions already preloaded
            end = to
        } else {
            start = to
            end = Math.min(preloadedStart, from)
        }
        //bound the input
        end = Math.min(itemCount, end)
        start = Math.min(itemCount, Math.max(0, start))
        if (from < to) {
            for (i in start until end) {
                preloadItem(i)
            }
        } else {
            // Counts downward so positions closest to the visible window are posted first.
            for (i in end - 1 downTo start) {
                preloadItem(i)
            }
        }

        // These bounds record the range queued by this pass.
        preloadedStart = start
        preloadedEnd = end
    }

    //预加载一个item
    private fun preloadItem(position: Int) {
        val model = adapter.models.getOrNull(position)
        var url = ""
        // Image tweets use their first image URL and video tweets their cover URL. Other models
        // leave url blank and are skipped.
        if (model is TrendImageTweetViewModel) {
            url = model.images?.firstOrNull()?.url ?: ""
        }
        if (model is VideoTweetViewModel) {
            model.video?.coverUrl?.let { url = it }
        }

        // The loading check is made when queuing, not when the posted task runs.
        if (url.isNotBlank() && !CoverPreloadManager.getInstance().isCoverLoading(url)) {
            preloadHandler.post {
                loadCover(url, position)
            }
        }
    }

    private fun loadCover(url: String, position: Int) {
        val width = SizeConfig.resolveWidth(App.INSTANCE, 2)
        val glideUrl = GlideUrl(url)
        try {
            // get() blocks the background thread until the download ends, so queued covers load
            // strictly one after another.
            ImageLoader.getInstance(App.INSTANCE)
                    .fetchRawImage().load(glideUrl).priority(Priority.LOW)
                    .overrideSizeTo(SizeConfig.urlWidthOption, width)
                    .download().get()
        } catch (e: Exception) {
            e.cause.let {
                // When Glide wraps the failure, its first root cause is reported; otherwise the
                // cause itself is.
                val glide = (it as? GlideException)
                val exception = glide?.rootCauses?.firstOrNull() ?: it
                CoverFailureReporter.reportCoverFailure(url, exception, "preload")
            }
            e.printStackTrace()
        }
    }

    /**
     * Reset list state
     */
    fun reset() {
        // Resetting the previous window to -1 makes the next onScrolled see a change and run a
        // fresh pass.
        firstVisible = -1
        visibleCount = -1
        lastItemCount = -1
        preloadedStart = -1
        preloadedEnd = -1

        cancelPending()
    }

    fun cancelPending() {
        // A null token removes every pending callback and message; a load already running is not
        // interrupted.
        preloadHandler.removeCallbacksAndMessages(null)
    }


    /**
     * 获取第一个可见的位置索引
     * @return 位置索引
     */
    private fun findFirstVisiblePosition(): Int {
        // The layout manager returns one position per span; the first span's entry is used, or -1
        // when the array is empty.
        val firstVisiblePositions = layoutManager.findFirstVisibleItemPositions(null)
        return firstVisiblePositions.firstOrNull() ?: -1
    }

    /**
     * 获取最后一个可见的前面位置索引
     * @return 位置索引
     */
    private fun findLastVisiblePosition(): Int {
        val lastVisiblePositions = layoutManager.findLastVisibleItemPositions(null)
        // Takes the last span's entry, or -1 when the array is empty.
        return lastVisiblePositions.lastOrNull() ?: -1
    }

    private fun createPreloadHandler(): Handler {
        val thread = HandlerThread("Cover_Preload_Thread")
        // The thread must be started before its looper can be taken for the Handler.
        thread.start()
        return Handler(thread.looper)
    }
}
