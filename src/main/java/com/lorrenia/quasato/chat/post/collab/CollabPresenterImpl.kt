/*
 * Loads a paged list of profile records for the collab screen and pushes it to the view. setData
 * stores the tab info whose url fetches the first page, and refresh and loadMore both go through
 * fetchRecords, which uses that url or the next-page url saved from the last response. One loading
 * flag blocks overlapping requests and is cleared by handleRecords on success or handleError on
 * failure. The shared items list is changed in place and passed whole to showItems each time, with
 * a footer model added while a next page loads and removed when it ends.
 */
package com.lorrenia.quasato.chat.post.collab

import android.text.TextUtils
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.profile.bean.ProfileMediaListBean

class CollabPresenterImpl : CollabContract.CollabPresenter() {
    /**
     * fields
     */
    private var loading = false
    /**
     * Set by setData; only refresh reads its url, so a refresh before setData sends nothing.
     */
    private var currentData: CollabTabInfo? = null
    private val mHttpClient: HttpClient by lazy {
        val appComp = QuasaToApplication.getApplicationComponent()
        appComp.httpClient()
    }
    /**
     * Holds the collab item models plus, while a next page loads, the one footer model.
     */
    private val items = mutableListOf<Any>()
    // region pagination
    private var url: String? = ""
    private val noUrl = TextUtils.isEmpty(url)

    /**
     * A single lazy instance, so the remove calls in handleRecords and handleError match the same
     * object that fetchRecords added.
     */
    private val mLoadMoreModel by lazy {
        LoadMoreComponent.Model(ResourceUtils.getString(R.string.loading))
    }

    //endregion

    /**
     * Presenter Impl
     */
    override fun getViewClass(): Class<*> = CollabContract.CollabView::class.java

    override fun setData(data: CollabTabInfo) {
        currentData = data
        view?.showTitle(data)
    }

    override fun loadMore() {
        // The scroll listener calls this on every scroll near the bottom, so calls made while a
        // request is running are dropped.
        if (loading) {
            return
        }
        fetchRecords(isRefresh = false)
    }

    override fun refresh() {
        if (loading) {
            // Even when the refresh is skipped, the pull-to-refresh spinner is still stopped so it
            // does not stay visible.
            view?.onRefreshComplete()
            return
        }
        fetchRecords(isRefresh = true)
    }

    fun fetchRecords(isRefresh: Boolean) {
        val targetUrl = if (isRefresh) {
            currentData?.url
        } else {
            url
        }
        // With no url nothing is sent and loading stays false.
        if (TextUtils.isEmpty(targetUrl)) {
            return
        }
        loading = true
        // A refresh hides its spinner at once. Only a load-more onto a non-empty list shows the
        // footer, so the first page loads without one.
        if (isRefresh) {
            view?.onRefreshComplete()
        } else if (!MapUtils.isEmpty(items)) {
            // show the loading footer below the current items
            items.add(mLoadMoreModel)
            view?.showItems(items)
        }
        val subscriber = object : ApiSubscriber<ProfileMediaListBean>() {
            override fun onApiError(code: Int, message: String?) {
                handleError()
            }

            override fun onFinish() {
            }

            override fun onNetworkError() {
                handleError()
            }

            override fun onSuccess(result: ProfileMediaListBean?) {
                handleRecords(result, isRefresh)
            }
        }
        mHttpClient.getApiService()
                .getUserProfileRecords(targetUrl)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)

        // Ties the request to the presenter's disposables so it can be disposed along with the
        // presenter.
        this@CollabPresenterImpl.addDisposable(subscriber.disposable)
    }

    fun handleRecords(model: ProfileMediaListBean?, isRefresh: Boolean) {
        loading = false
        // Example: a refresh that returns 20 records drops the footer, stores the callback as the
        // next url, clears items and refills it with 20 items. A load-more that returns no records
        // keeps the items but still replaces the url, and a null callback ends paging.
        items.remove(mLoadMoreModel)
        val records = model?.records
        this.url = model?.callback
        if (!MapUtils.isEmpty(records)) {
            if (isRefresh) {
                items.clear()
            }
            records?.forEach { items.add(SendCollabComponent.CollabItem().apply { bindRecordings(it) }) }
        }
        view?.showItems(items)
        if (MapUtils.isEmpty(items)) {
            view?.showEmpty()
        } else {
            view?.showContent()
        }
    }

    /**
     * The url is left unchanged, so the next loadMore asks for the same page again. The warning
     * appears only when nothing is listed.
     */
    fun handleError() {
        loading = false
        items.remove(mLoadMoreModel)
        view?.showItems(items)
        if (MapUtils.isEmpty(items)) {
            view?.showWarning()
        } else {
            view?.showContent()
        }
    }
}
