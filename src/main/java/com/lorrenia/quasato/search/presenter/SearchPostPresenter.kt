/*
 * Paged post search built on TrendTabPresenter. The first page comes from getDataObservable with
 * page 1. refresh then fetches the next page and either appends its models to mModels or sets
 * hasMore to false when the page is empty. The loading flag allows only one request at a time.
 * page is rolled back on an empty page and on API or network errors, so the next call asks for the
 * same page again. notifyModelChanged builds the displayed list from a copy of mModels and adds a
 * feedback row and a footer.
 */
package com.lorrenia.quasato.search.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchMessageItem
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.feed2.TrendFeedOptions
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper
import com.lorrenia.quasato.trend.pages.TrendTabPresenter
import io.reactivex.Observable

class SearchPostPresenter(private var keyWord: String? = "") : TrendTabPresenter() {
    private var loading = false
    /**
     * The ?: sits inside the string template, so it is literal text and not the Elvis operator.
     * The key contains keyWord (or "null") plus the creation time, so each instance gets a
     * different cache key.
     */
    private val feedTag = "search_post_$keyWord?: tweet_${System.currentTimeMillis()}"

    fun hasMore(): Boolean {
        return hasMore
    }

    override fun getDataObservable(): Observable<TrendResponse> {
        return mHttpClient.getSearchFeed(keyWord, 1)
    }

    override fun getDataSource(): TrendResponseMapper {
        return TrendResponseMapper(TrendFeedOptions(false, false))
    }

    override fun getCacheKey(): String {
        return feedTag
    }

    override fun getTitle(): String {
        return "page_search"
    }

    override fun getPage(): String {
        return "search_result"
    }

    /**
     * page matches the page 1 already loaded by getDataObservable, and hasMore starts true so the
     * first refresh is allowed.
     */
    private var page = 1
    private var hasMore = true
    override fun refresh() {
        if (!loading && hasMore) {
            // page is raised before the request and lowered again on an empty page or on an error.
            // For example, page 1 becomes 2 for the request, and an empty result sets it back to 1
            // with hasMore false.
            page += 1
            loading = true
            val loadMoreCallback = object : ApiSubscriber<Pair<List<Any>, PageInfo>>() {
                override fun onSuccess(data: Pair<List<Any>, PageInfo>) {
                    val models = data.first
                    if (CollectionUtils.isEmpty(models)) {
                        hasMore = false
                        page -= 1
                    } else {
                        mModels.addAll(models)
                    }
                    notifyModelChanged()
                    view?.hideRetry()
                }

                override fun onFinish() {
                    // loading is cleared only here; until then, further refresh calls do nothing.
                    loading = false
                }

                override fun onApiError(code: Int, message: String) {
                    page -= 1
                    view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onNetworkError() {
                    page -= 1
                    view?.showMessage(ResourceUtils.getString(R.string.network_error))
                }
            }

            mHttpClient.getSearchFeed(keyWord, page)
                    .map(getDataSource())
                    .map(responseMapper)
                    .compose(CacheTransformers.ioMainTransformer())
                    .subscribe(loadMoreCallback)
            // Registers the subscription's disposable with the presenter.
            addDisposable(loadMoreCallback.disposable)
        }
    }

    private val feedbackModel: SearchMessageItem by lazy {
        SearchMessageItem()
    }

    override fun getSource(): String {
        return ""
    }

    /**
     * The rows are built from a copy, so mModels never holds the feedback or footer models.
     */
    override fun notifyModelChanged(anim: Boolean) {
        val tempList = mutableListOf<Any>()
        tempList.addAll(mModels)
        // An empty mModels forces hasMore to false, which also stops later refresh calls and drops
        // the loading footer.
        if (mModels.size == 0)
            hasMore = false
        // A feedback row goes in at index 10 only when there are more than ten models. With 11
        // models it lands after the first ten; with exactly 10 it is not added.
        if (!CollectionUtils.isEmpty(mModels) && mModels.size > 10) {
            tempList.add(10, feedbackModel)
        }
        // The loading footer is shown while more pages may follow. Otherwise mNoMoreModel is
        // added, but only when hasData is true.
        if (hasMore()) {
            tempList.add(mLoadingMoreModel)
        } else if (hasData) {
            tempList.add(mNoMoreModel)
        }
        view?.showList(tempList, anim)
    }
}
