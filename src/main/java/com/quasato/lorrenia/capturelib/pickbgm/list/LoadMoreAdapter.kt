/*
 * Adds paging to a component adapter by keeping one LoadMoreModel footer at the end of the models.
 * Binding that last position asks OnLoadMoreListener for more. The host answers with
 * loadMoreComplete, loadMoreEnd or loadMoreFailed, which reset the flags and footer state and
 * redraw the footer. setLoadMoreListener must come first, and the host registers and unregisters
 * the network receiver that lets a failed footer offer retry.
 */
package com.quasato.lorrenia.capturelib.pickbgm.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.getOrNull

open class LoadMoreAdapter : com.quavarex.lego.ComponentAdapter() {
    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * loading blocks a second request while one is pending. canLoadMore stays false until
     * setLoadMoreListener or setCanLoadMore turns it on.
     */
    private var loading = false
    private var canLoadMore = false

    private var recyclerView: RecyclerView? = null

    private lateinit var loadMoreModel: LoadMoreDelegate.LoadMoreModel

    private val networkReceiver : BroadcastReceiver

    init {
        // Runs when the footer text is tapped. It marks a request pending, sets the footer to
        // state 1 and redraws it, then calls the listener directly.
        val loadMoreAction : () -> Unit = {
            if (loadMoreListener != null) {
                loading = true
                setCanLoadMore(true)

                loadMoreModel.state = 1
                getModels()?.let {
                    notifyItemChanged(lastPosition())
                }
                loadMoreListener?.onLoadMore()
            }
        }
        addComponent(LoadMoreDelegate(loadMoreAction))
        val loadMore = ResourceUtils.getString(com.lorrenia.quasato.general.R.string.load_more)
        val networkError = ResourceUtils.getString(com.quasato.lorrenia.capturelib.R.string.network_error)
        loadMoreModel = LoadMoreDelegate.LoadMoreModel(loadMore, networkError)

        networkReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                retryLoadMore()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        tryLoadMore(position)
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        tryLoadMore(position)
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Removing an existing footer before appending keeps it last when the same list is passed
     * again. A null list is forwarded unchanged.
     */
    override fun replaceModels(models: MutableList<Any>?) {
        models?.apply {
            if (contains(loadMoreModel)) {
                remove(loadMoreModel)
            }
            add(loadMoreModel)
        }
        super.replaceModels(models)
    }

    fun setLoadMoreListener(mRequestLoadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = mRequestLoadMoreListener
        loading = false
        canLoadMore = true
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private fun tryLoadMore(position: Int) {
        // Fires only when binding the last position, such as item 10 of 11, with paging allowed
        // and the footer in state 1. State 2 is set first, so rebinding the footer does not fire
        // again.
        if (shouldShowLoadMore() != 0 && position >= itemCount - 1 && loadMoreModel.state == 1) {
            loadMoreModel.state = 2
            if (!loading) {
                loading = true
                // Posting defers the listener until after the current bind pass, so it can change
                // the adapter outside layout.
                if (recyclerView != null) {
                    recyclerView?.post {
                        loadMoreListener?.onLoadMore()
                    }
                } else {
                    loadMoreListener?.onLoadMore()
                }
            }
        }
    }

    fun loadMoreComplete() {
        loading = false
        // A failed footer keeps state 3, so its error text stays visible.
        if (loadMoreModel.state != 3) {
            loadMoreModel.state = 1
        }
        getModels()?.let {
            notifyItemChanged(lastPosition())
        }
    }

    fun loadMoreEnd() {
        loading = false
        // With canLoadMore false, shouldShowLoadMore returns 0 and tryLoadMore stops firing until
        // setCanLoadMore(true) is called.
        canLoadMore = false
        loadMoreModel.state = 1
        getModels()?.let {
            notifyItemChanged(lastPosition())
        }
    }

    fun loadMoreFailed() {
        if (shouldShowLoadMore() != 0) {
            loading = false
            loadMoreModel.error = ResourceUtils.getString(com.lorrenia.quasato.general.R.string.network_error)
            loadMoreModel.state = 3
            notifyItemChanged(lastPosition())
        }
    }

    /**
     * 获得最后一个item的位置
     */
    private fun lastPosition(): Int {
        // An empty model list gives -1.
        return getModels().size - 1
    }

    private fun shouldShowLoadMore(): Int {
        return if (loadMoreListener != null && canLoadMore && !CollectionUtils.isEmpty(
                getModels()
            )
        ) 1 else 0
    }

    fun setCanLoadMore(b: Boolean) {
        canLoadMore = b
    }

    fun retryLoadMore() {
        // Acts only on a failed footer that is still the last model. It swaps the error text for
        // the load-more text so the footer invites a tap, and leaves state at 3.
        if (NetworkUtil.isNetworkAvailable(App.INSTANCE) && loadMoreModel.state == 3) {
            if (getModels().getOrNull(getModels().lastIndex) is LoadMoreDelegate.LoadMoreModel) {
                loadMoreModel.error = ResourceUtils.getString(com.lorrenia.quasato.general.R.string.load_more)
                notifyItemChanged(lastPosition())
            }
        }
    }

    fun registerNetworkReceiver() {
        try {
            App.INSTANCE.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (e: Exception) {
        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that was never
     * registered, and the catch ignores it.
     */
    fun unregisterNetworkReceiver() {
        try {
            App.INSTANCE.unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
        }
    }
}
