/*
 * Fetches pages from a PageDataSource and keeps the paging cursor between calls. A refresh cancels
 * the previous request, clears the cursor and both lists, and tells the view it is loading. Each
 * page is fetched on the io scheduler, and every raw item is mapped through transform and then
 * optionally through the combine function. The result is delivered on the main thread. Pages
 * accumulate in displayItems, which is handed to the view whole, with hasMore true when the new
 * cursor is non-empty.
 */
package com.lorrenia.quasato.general.page

import com.lorrenia.common.R
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.applyWith
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

open class BasePresenter<DataModel, View : PageView>(sourceCreator: PageDataSource<DataModel>,
                                                     modelCreator: (DataModel) -> Any,
                                                     combineTransformarCreator: ((List<Any>, Boolean) -> List<Any>)?) : com.lorrenia.framework.fragment.mvp.BasePresenter<View>() {

    private val dataSource = sourceCreator
    private val transform = modelCreator
    private val handleViewData = combineTransformarCreator

    /**
     * Null on the first or refreshed request. It is replaced by each response's callback, so a
     * null or empty callback ends paging.
     */
    private var cursor: String? = null

    /**
     * The request most recently started by requestPage.
     */
    private var pendingRequest: Disposable? = null

    /**
     * 经过 transform 处理之后的 ViewModel 列表
     */
    protected val displayItems = ArrayList<Any>()
    /**
     * 原始的 items
     */
    protected val loadedItems = CopyOnWriteArrayList<Any?>()

    override fun getViewClass(): Class<*> = PageView::class.java

    fun requestPage(isRefresh: Boolean, vararg extraParams: Any) {
        if (isRefresh) {
            // Disposing before the lists are cleared stops an older in-flight request from
            // appending its items to the fresh lists.
            pendingRequest?.dispose()
            cursor = null
            displayItems.clear()
            loadedItems.clear()
            view?.onShowLoading()
        }
        val subscription = dataSource.loadPage(isRefresh, cursor, *extraParams)
                .map { response ->
                    cursor = response.callback
                    var transformedItems: List<Any> = if (response.items != null) {
                        loadedItems.addAll(response.items!!)
                        response.items!!.map(transform = transform)
                    } else {
                        ArrayList()
                    }
                    if (handleViewData != null) {
                        // The combine function receives this page's transformed items plus
                        // isRefresh, and its returned list replaces them.
                        transformedItems = transformedItems.applyWith(handleViewData, isRefresh)
                    }
                    // For example, a callback of "abc" gives hasMore true, while a null or ""
                    // callback gives false.
                    Pair(transformedItems, !cursor.isNullOrEmpty())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<Pair<List<Any>, Boolean>>() {
                    override fun onSuccess(response: Pair<List<Any>, Boolean>) {
                        displayItems.addAll(response.first)
                        // The check is on the accumulated list, so an empty later page after
                        // earlier items still calls onDataLoaded rather than onShowEmpty.
                        if (displayItems.isEmpty()) {
                            view?.onShowEmpty()
                        } else {
                            view?.onDataLoaded(displayItems, response.second)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun onApiError(code: Int, message: String?) {
                        view?.onLoadError(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                    }

                    override fun onNetworkError() {
                        view?.onLoadError(ResourceUtils.getString(R.string.network_error))
                    }
                })
        pendingRequest = subscription.disposable
        addDisposable(subscription.disposable)
    }

    fun hasItems() = !displayItems.isEmpty()

    /**
     * Pushing an empty list with hasMore false makes the fragment clear the adapter and turn
     * load-more off.
     */
    fun reset() {
        displayItems.clear()
        loadedItems.clear()
        cursor = null
        view?.onDataLoaded(displayItems, false)
    }
}
