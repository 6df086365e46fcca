/*
 * Tracks which child of a vertical RecyclerView sits nearest the list's start edge, and
 * smooth-scrolls items to that edge. attachToRecyclerView must come first: it registers the scroll
 * listener and builds the vertical OrientationHelper that findSnapView, the listener and the
 * scroller all read. The inner listener recomputes the snap view on each scroll event and passes
 * the result to every registered ScrollCallback. smoothScrollToPosition hands a
 * CenterSmoothScroller to the layout manager.
 */
package com.lorrenia.quasato.playdetail

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View

class SnapScrollHelper {

    private var recyclerView: RecyclerView? = null
    /**
     * Built once from the layout manager present at attach time, so the layout manager should be
     * set before attaching.
     */
    private lateinit var verticalHelper: OrientationHelper
    val listeners = ArrayList<ScrollCallback>()
    private val scrollListener = ScrollListener()

    fun attachToRecyclerView(rv: RecyclerView?) {
        // Re-attaching the same list returns early, so the listener is not registered twice.
        if (recyclerView === rv) return
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = rv
        rv?.run {
            addOnScrollListener(scrollListener)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
    }

    fun addListener(listener: ScrollCallback) {
        listeners.add(listener)
    }

    fun smoothScrollToPosition(position: Int, smoothPassingElements: Boolean) {
        val rv = recyclerView
        val layoutManager = rv?.layoutManager
        // Out-of-range or unattached requests are silently ignored; with 5 items, position 5 does
        // nothing.
        if (rv == null || layoutManager == null || position < 0 || position >= layoutManager.itemCount) {
            return
        }
        // Null when the layout manager cannot provide scroll vectors, and in that case no scroll
        // starts.
        val scroller = createSmoothScroller(smoothPassingElements)
        if (scroller != null) {
            scroller.targetPosition = position
            layoutManager.startSmoothScroll(scroller)
        }
    }

    // The child whose start lies closest to the list's start edge.
    fun findSnapView() : View? {
        val rv = recyclerView ?: return null
        val lm = rv.layoutManager ?: return null
        val childCount = lm.childCount
        if (childCount == 0) return null
        // Distances are measured from the start after padding: with a top padding of 16, a child
        // starting at 16 has distance 0.
        val from = verticalHelper.startAfterPadding
        var view: View? = null
        var minDistance = Integer.MAX_VALUE
        for (i in 0 until childCount) {
            val child = lm.getChildAt(i)
            val start = verticalHelper.getDecoratedStart(child)
            // The absolute value lets a child partly above the edge compete: starts of -40 and 60
            // give distances of 40 and 60, so the first child wins.
            val frameDistance = Math.abs(start - from)
            // The strict comparison keeps the earlier child in layout order when two distances
            // tie.
            if (frameDistance < minDistance) {
                minDistance = frameDistance
                view = child
            }
        }

        return view
    }

    fun getSnapPosition() : Int {
        val rv = recyclerView
        val snapView = findSnapView()
        return if (rv != null && snapView != null) {
            rv.getChildAdapterPosition(snapView)
        } else RecyclerView.NO_POSITION
    }

    private fun createSmoothScroller(smoothPassingElements: Boolean): RecyclerView.SmoothScroller? {
        val rv = recyclerView ?: return null
        if (rv.layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return null
        return CenterSmoothScroller(rv.context, this, smoothPassingElements)
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Starts at 0, RecyclerView's idle state, until the first state change arrives.
         */
        private var lastScrollState = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            lastScrollState = newState
            // Callbacks fire only when at least one child is laid out.
            findSnapView()?.run {
                val centerPosition = recyclerView.getChildAdapterPosition(this)
                listeners.forEach {
                    it.onScrolled(recyclerView, verticalHelper, lastScrollState, centerPosition)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            findSnapView()?.run {
                val centerPosition = recyclerView.getChildAdapterPosition(this)
                // The state is remembered so that onScrolled can report it too. Example:
                // totalScroll 30 with verticalHelper.getDecoratedMeasurement(this) = 120 gives percent 0.25. Float
                // division never throws: a zero divisor yields Infinity, or NaN when totalScroll
                // is also 0.
                val totalScroll = verticalHelper.startAfterPadding - verticalHelper.getDecoratedStart(this)
                val percent = Math.abs(totalScroll.toFloat() / verticalHelper.getDecoratedMeasurement(this))
                listeners.forEach {
                    it.onScrolledWithPercent(recyclerView, verticalHelper, lastScrollState, totalScroll, percent, centerPosition)
                }
            }

        }

    }

    // Aligns the target's start with the list's start edge; without smoothing it jumps in a single step.
    private class CenterSmoothScroller constructor(context: Context?,
        private val snapHelper: SnapScrollHelper,
        private val smoothPassingElements: Boolean) : LinearSmoothScroller(context) {

        override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
            if (snapHelper.recyclerView == null) return
            // Positive when the target lies below the edge: a start of 300 with padding 20 scrolls
            // by 280.
            val dy = snapHelper.verticalHelper.getDecoratedStart(targetView) - snapHelper.verticalHelper.startAfterPadding
            // Without smoothing, the whole distance is covered in 1 ms.
            val time = if (smoothPassingElements) calculateTimeForDeceleration(Math.abs(dy)) else 1
            // A target already at the edge gives dy 0 and time 0, so no update is posted.
            if (time > 0) {
                action.update(0, dy, time, mDecelerateInterpolator)
            }
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel: at 480 dpi this is 0.0625, so 1000 pixels take about 63 ms
            // before deceleration is applied.
            return 30f / displayMetrics.densityDpi
        }
    }

    interface ScrollCallback {

        fun onScrolled(recyclerView: RecyclerView, helper: OrientationHelper, state: Int, centerPosition: Int)

        fun onScrolledWithPercent(recyclerView: RecyclerView, helper: OrientationHelper, state: Int, totalScroll: Int, percent: Float, centerPosition: Int)
    }
}
