package com.lorrenia.quasato.general.view.loadmore

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * Asks for the next page when a list is scrolled near its end: once per page, while more pages
 * exist (isEnabled) and the previous load has finished.
 */
class LoadMoreHelper {

    interface LoadListener {
        fun onLoadMore()

        /** The list was pulled down to be reloaded from its first page. */
        fun onRefresh() {}
    }

    var loadListener: LoadListener? = null

    /** Whether more pages exist. */
    var isEnabled = true

    /** How many items before the end the next page is asked for. */
    var threshold = 2

    private var loading = false
    private var lastRequestedCount = -1

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkLoadMore(recyclerView)
        }
    }

    fun setListener(listener: LoadListener?) {
        loadListener = listener
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun attachTo(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    fun attachRecyclerView(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    private var refreshLayout: SwipeRefreshLayout? = null

    /** A pull on [layout] asks the listener for the first page again. */
    fun attachRefreshLayout(layout: SwipeRefreshLayout) {
        refreshLayout = layout
        layout.setOnRefreshListener {
            resetPosition()
            loadListener?.onRefresh()
        }
    }

    fun setLoadMoreEnabled(enabled: Boolean) = setHasMore(enabled)

    fun finishLoadMore() = finishLoading()

    /** The first page has arrived (or failed): the pull indicator is hidden. */
    fun finishRefresh() {
        refreshLayout?.isRefreshing = false
    }

    fun setHasMore(hasMore: Boolean) {
        isEnabled = hasMore
    }

    /** The requested page has arrived (or failed); the next one may be asked for. */
    fun finishLoading() {
        loading = false
    }

    fun finish() = finishLoading()

    /** The list was replaced; the next page is asked for again even at the same item count. */
    fun resetPosition() {
        lastRequestedCount = -1
    }

    fun reset() = resetPosition()

    private fun checkLoadMore(recyclerView: RecyclerView) {
        if (!isEnabled || loading) return
        val manager = recyclerView.layoutManager ?: return
        val count = manager.itemCount
        val last = when (manager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        if (count > 0 && last >= count - 1 - threshold && count != lastRequestedCount) {
            loading = true
            lastRequestedCount = count
            loadListener?.onLoadMore()
        }
    }
}
