/*
 * Hooks a scroll listener onto a RecyclerView and a refresh listener onto a SwipeRefreshLayout,
 * both reporting to loadListener. Every scroll runs checkLoadMore, which asks for the next page
 * once the last two items are in view. It then blocks further requests until finishLoadMore is
 * called. finishRefresh only hides the pull spinner.
 */
package com.lorrenia.quasato.general.view.list

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * Pull-to-refresh and load-more for one list: a pull asks for a refresh, scrolling near the end
 * asks for the next page, once per page while load-more is enabled and no load is running.
 */
class LoadMoreHelper {

    interface LoadListener {
        fun onLoadMore()
        fun onRefresh()
    }

    var loadListener: LoadListener? = null

    private var loadMoreEnabled = true
    private var loadingMore = false
    private var refreshLayout: SwipeRefreshLayout? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkLoadMore(recyclerView)
        }
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        // Removing first means attaching twice to the same list still leaves one listener.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun attachRefreshLayout(layout: SwipeRefreshLayout) {
        refreshLayout = layout
        layout.setOnRefreshListener { loadListener?.onRefresh() }
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun finishLoadMore() {
        loadingMore = false
    }

    fun finishRefresh() {
        refreshLayout?.isRefreshing = false
    }

    private fun checkLoadMore(recyclerView: RecyclerView) {
        if (!loadMoreEnabled || loadingMore) return
        val manager = recyclerView.layoutManager ?: return
        val count = manager.itemCount
        // A staggered grid reports one last position per span and the largest is taken. Other
        // layout managers give -1, which never asks for a page.
        val last = when (manager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        // E.g. with 20 items, a last visible position of 18 or 19 asks for the next page.
        if (count > 0 && last >= count - 2) {
            // The flag is set before the listener runs, so scrolls during the load don't ask again
            // until finishLoadMore.
            loadingMore = true
            loadListener?.onLoadMore()
        }
    }
}
