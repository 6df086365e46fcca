/*
 * Loads further pages of the combined search result for a SearchFragmentContract view. loadMore
 * requests getSearchFeed for the current page and maps the response through a fresh
 * TrendResponseMapper. It then either appends the models to the view or, on an empty page, sets
 * hasMore to false and removes the loading row. page starts at 2 and advances only after a
 * non-empty page, so failed requests repeat the same page. The loading flag blocks overlapping
 * requests until onFinish.
 */
package com.lorrenia.quasato.search.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.search.fragment.SearchResultContract.SearchFragmentContract
import com.lorrenia.quasato.search.fragment.SearchResultContract.SearchFragmentPresenter
import com.lorrenia.quasato.trend.feed2.TrendFeedOptions
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper

class SearchResultPresenter(private val keyWord: String?) : SearchFragmentPresenter() {
    override fun getViewClass(): Class<*> {
        return SearchFragmentContract::class.java
    }

    /**
     * The HttpClient is fetched from the application component on first use.
     */
    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient()
    }

    private var loading = false
    /**
     * The first request made by loadMore is for page 2; this class never requests page 1.
     */
    private var page = 2
    private var hasMore = true

    override fun getPage(): String {
        return "search_result"
    }

    override fun getSource(): String {
        return "search_result:all"
    }

    override fun loadMore() {
        if (!loading && hasMore) {
            loading = true
            val loadMoreCallback = object : ApiSubscriber<Pair<List<Any>, PageInfo>>() {
                override fun onSuccess(data: Pair<List<Any>, PageInfo>) {
                    view?.stopScrollAtEnd()
                    val models = data.first
                    if (CollectionUtils.isEmpty(models)) {
                        hasMore = false
                        view?.removeLoadingMore()
                    } else {
                        // page moves on only after a page returns models. For example, a
                        // successful page 2 makes the next request page 3.
                        page++
                        view?.appendModels(models)
                    }
                    view?.scheduleLoadMore()
                }

                override fun onFinish() {
                    // loading is cleared only here, so loadMore ignores calls until the current
                    // request finishes.
                    loading = false
                    view?.scheduleLoadMore()
                }

                override fun onApiError(code: Int, message: String) {
                    // Errors only show a toast. page and hasMore stay unchanged, so the next
                    // loadMore retries the same page.
                    ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                }
            }

            mHttpClient.getSearchFeed(keyWord, page)
                    .map(createMapper())
                    .compose(CacheTransformers.ioMainTransformer())
                    .subscribe(loadMoreCallback)
            addDisposable(loadMoreCallback.disposable)
        }
    }

    /**
     * A new mapper is created for each request, with both TrendFeedOptions flags set to false.
     */
    private fun createMapper(): TrendResponseMapper {
        return TrendResponseMapper(TrendFeedOptions(false, false))

    }
}
