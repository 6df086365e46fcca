/*
 * Drives a paged feed: setRefreshing fetches the first page, optionally cache first, replaces
 * mModels and stores the next cursor, and loadData uses that cursor to append later pages. Both
 * paths map responses through TrendFeedConverter into a pair of models and PageInfo.
 * notifyModelChanged then builds the shown list from mModels plus two top cards and a loading or
 * no-more item. The refreshing and loadingMore flags stop overlapping requests of each kind, and
 * refreshGeneration lets a refresh discard a load-more still in flight. attachView must run first
 * to create the TweetListUpdater and the language listener, and detachView releases them.
 */
package com.lorrenia.quasato.trend.feed

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.language.LanguageStub
import com.lorrenia.quasato.trend.adapter3.LoadingItemDelegate
import com.lorrenia.quasato.trend.adapter3.NoMoreDataDelegate
import com.lorrenia.quasato.trend.adapter3.TopCardAdapter
import com.lorrenia.quasato.trend.converter.TrendFeedConverter
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.decor.TweetListUpdater
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

abstract class TrendFeedPresenter : TrendContract.TrendPresenter() {
    /**
     * Undecorated feed items; notifyModelChanged copies them into the shown list, and
     * TweetListUpdater is handed this same instance.
     */
    protected val mModels: ArrayList<Any> by lazy { ArrayList<Any>() }
    protected val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    /**
     * Exists only between attachView and detachView.
     */
    private var feedManager: TweetListUpdater? = null
    /**
     * First tweet id recorded by isDuplicateFirstTweet; empty until a tweet is seen.
     */
    private var lastTweetId = ""
    /**
     * Null or empty means no next page, so hasNextPage is false and loadData returns early; a
     * refresh sets it to null until its result arrives.
     */
    private var nextCursor: String? = ""
    private var pageIndex: Int? = 0
    private var pageInfo: PageInfo? = null
    /**
     * Count of consecutive empty load-more pages; reset by a refresh or by any non-empty page.
     */
    private var emptyPageCount = 0
    private var refreshing = false
    private var loadingMore = false
    /**
     * Bumped on each refresh result so a load-more started before it drops its page.
     */
    private var refreshGeneration = 0

    /**
     * Created once and reused by every notifyModelChanged call.
     */
    private val mLoadingMoreModel by lazy { LoadingItemDelegate.LoadingModel(ResourceUtils.getString(R.string.load_more), true, page) }
    private val mNoMoreModel by lazy { NoMoreDataDelegate.NoMoreDataModel(ResourceUtils.getString(R.string.nomore_loading)) }
    /**
     * Both cards go ahead of the items whenever mModels is non-empty.
     */
    private val mStatusBarLeftModel by lazy { TopCardAdapter.TopCardModel() }
    private val mStatusBarRightModel by lazy { TopCardAdapter.TopCardModel() }

    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        feedManager = TweetListUpdater(mModels, object : TweetListUpdater.TweetListListener {
            override fun onBarSizeChanged(isShow: Boolean, height: Int) {
                viewer.setFollowState(isShow, height)
            }

            override fun onTweetRemoved(tweetId: String?) {

            }

            override fun onDataSetChanged() {
                notifyModelChanged()
            }

            override fun onItemChanged(model: Any) {
                viewer.showData(model)
            }

            override fun onCoverChanged() {
                viewer.showLoading()
            }
        })
        feedManager?.subscribeEvents()
        // When a LanguageStub event arrives and the content language differs from the app
        // language, the feed refreshes without reading the cache.
        addDisposable(EventBus.getDefault().listen(LanguageStub::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!AppPreferences.contentLanguageEqApp) {
                        setRefreshing(false)
                    }
                })
    }

    override fun setRefreshing(isNeedCache: Boolean) {
        // Drops the call while a refresh is running; the flag is cleared only in onFinish.
        if (refreshing) return
        refreshing = true
        // Kept so that an error can put the old cursor back.
        val previousCursor = nextCursor
        nextCursor = null
        lastRefreshTime = System.currentTimeMillis()
        // Shows retry while nothing is loaded; otherwise hides it.
        if (!hasItems()) view?.showRetry() else view?.hideRetry()

        val callback = object : ApiSubscriber<Pair<List<Any>, PageInfo>>() {
            override fun onSuccess(responseModel: Pair<List<Any>, PageInfo>) {
                // Any load-more that started before this point compares its captured value and
                // drops its page.
                refreshGeneration++
                emptyPageCount = 0
                pageInfo = responseModel.second
                val models = responseModel.first
                nextCursor = responseModel.second.nextCursor
                pageIndex = responseModel.second.pageIndex
                when {
                    // An empty result with nothing shown leaves the list as it is. An empty result
                    // while items are shown takes the else branch, so ten shown items are cleared
                    // to zero.
                    CollectionUtils.isEmpty(models) && !hasItems() -> pageIndex = 0
                    else -> {
                        // Subclasses can add items before and after the page through onPreRefresh
                        // and onPostRefresh.
                        mModels.clear()
                        onPreRefresh()
                        appendModels(models)
                        onPostRefresh()
                        onLoadResult(true, "success")
                        if (hasItems()) view?.hideLoading()
                        view?.hideRetry()
                    }
                }
                // The anim flag is true only when the first tweet id equals the one recorded at
                // the previous call; the call also records the new id.
                notifyModelChanged(isDuplicateFirstTweet(mModels))
            }

            override fun onApiError(code: Int, message: String) {
                // When isReceivedValue() is false, the cursor from before the refresh is restored
                // so load-more can continue.
                if (!isReceivedValue()) nextCursor = previousCursor
                if (!hasItems()) {
                    pageIndex = 0
                    view?.showError(ResourceUtils.getString(R.string.no_data_tip), ResourceUtils.getString(R.string.common_reconnect))
                }
                // Called whether or not items are shown.
                view?.showEmpty(ResourceUtils.getString(R.string.tip_unknown_error))
                onLoadResult(false, "$code:$message")
                EventLogger.getInstance().logEvent(page, "request", "card", source, mapOf("result" to "api error code=$code, message=$message"))
            }

            override fun onNetworkError() {
                if (!isReceivedValue()) nextCursor = previousCursor
                if (!hasItems()) {
                    pageIndex = 0
                    view?.showError(ResourceUtils.getString(R.string.no_network_tips), ResourceUtils.getString(R.string.reload))
                }
                view?.showEmpty(ResourceUtils.getString(R.string.network_error))
                onLoadResult(false, "onNetError")
                EventLogger.getInstance().logEvent(page, "request", "card", source, mapOf("result" to "onNetError"))
            }

            override fun onFinish() {
                refreshing = false
                view?.showProgress()
                view?.hideProgress()
                if (isReceivedValue()) {
                    EventLogger.getInstance().logEvent(page, "request", "card", source, mapOf("result" to "success model size = ${mModels.size}"))
                }
            }
        }
        // With cache, the cached page is emitted before the network page, so onSuccess can run
        // twice; the network result also updates the cache.
        val dataObservable = if (isNeedCache) {
            Observable.concat(
                    RxUtils.fromCache(getCacheKey(), TrendResponse::class.java),
                    RxUtils.updateCache(getCacheKey(), createDataObservable()))
        } else {
            RxUtils.updateCache(getCacheKey(), createDataObservable())
        }

        // The request is subscribed only after the anonymous login check emits.
        addDisposable(UserManager.checkAnonymousLogin(false)
                .subscribe { _ ->
                    dataObservable
                            .map(createResponseMapper())
                            .compose(RxUtils.io())
                            .subscribe(callback)
                    addDisposable(callback.disposable)
                })
    }

    override fun getViewClass(): Class<*> {
        return TrendContract.View2::class.java
    }

    override fun detachView(retainInstance: Boolean) {
        feedManager?.clear()
        feedManager = null
        super.detachView(retainInstance)
    }

    override fun loadData() {
        if (loadingMore) return
        val cursor = nextCursor
        // Re-renders so the footer shows the no-more item rather than the loading item.
        if (cursor.isNullOrEmpty()) {
            notifyModelChanged(false)
            return
        }

        loadingMore = true
        // If a refresh succeeds while this page loads, refreshGeneration goes from 3 to 4, and
        // onSuccess sees 3 != 4 and drops the page.
        val generation = refreshGeneration
        val callback = object : ApiSubscriber<Pair<List<Any>, PageInfo>>() {
            override fun onSuccess(data: Pair<List<Any>, PageInfo>) {
                view?.onRefreshDone()
                if (generation != refreshGeneration) return
                val models = data.first
                nextCursor = data.second.nextCursor
                // The sixth empty page in a row makes the count 6, which exceeds 5 and nulls the
                // cursor, so the footer changes to the no-more item.
                if (CollectionUtils.isEmpty(models)) {
                    emptyPageCount++
                } else {
                    emptyPageCount = 0
                }
                // 连续多页无数据时停止加载更多
                if (emptyPageCount > 5) {
                    nextCursor = null
                }
                appendModels(models)
                notifyModelChanged()
                // After 500 ms, TimerCacheClearer resets the cover preload state.
                addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(TimerCacheClearer))
            }

            // Errors leave the cursor unchanged, so the next loadData requests the same page
            // again.
            override fun onApiError(code: Int, message: String) {
                view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {
                view?.showMessage(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
                view?.hideProgress()
                // Cleared only here, so further load-more calls stay blocked until onFinish.
                loadingMore = false
            }

        }
        mHttpClient.getTrendMoreData(cursor)
                .map(createResponseMapper())
                .compose(RxUtils.io())
                .subscribe(callback)
        addDisposable(callback.disposable)
    }

    protected open fun onPreRefresh() {
        // 子类实现
    }

    protected open fun onPostRefresh() {
        // 子类实现
    }

    /**
     * Finds the first TrendBaseTweetViewModel; returns true if its id equals lastTweetId, else
     * records that id and returns false. A null id is recorded as empty, and a list with no tweet
     * returns false without changing lastTweetId.
     */
    open fun isDuplicateFirstTweet(data: List<*>?): Boolean {
        data?.firstOrNull { it is TrendBaseTweetViewModel }?.also {
            if (lastTweetId == (it as TrendBaseTweetViewModel).tweetId) {
                return true
            }
            lastTweetId = it.tweetId ?: ""
            return false
        }
        return false
    }

    /**
     * Returns a new converter on each call.
     */
    protected fun createResponseMapper(): TrendFeedConverter {
        return TrendFeedConverter()
    }

    open fun onLoadResult(success: Boolean, msg: String) {

    }

    /**
     * Subclasses can override this to filter or transform pages before they join mModels.
     */
    open fun appendModels(models: List<Any>) {
        this.mModels.addAll(models)
    }

    private fun addFooterItems(list: MutableList<Any>) {
        list.add(mStatusBarLeftModel)
        list.add(mStatusBarRightModel)
    }

    /**
     * Three models with a cursor give six entries: two top cards, three items, then the loading
     * item. No models and no cursor give an empty list.
     */
    override fun notifyModelChanged(anim: Boolean) {
        val result = ArrayList<Any>()
        if (mModels.size > 0) {
            addFooterItems(result)
        }
        result.addAll(mModels)
        if (hasNextPage()) result.add(mLoadingMoreModel)
        else if (hasItems()) result.add(mNoMoreModel)
        view?.showList(result, anim)
    }

    /**
     * Only the cursor is checked, not pageInfo or pageIndex.
     */
    open fun hasNextPage(): Boolean {
        return !nextCursor.isNullOrEmpty()
    }

    protected fun hasItems(): Boolean {
        return mModels.isNotEmpty()
    }

    protected abstract fun createDataObservable(): Observable<TrendResponse>
    protected abstract fun getCacheKey(): String

    /**
     * A single shared instance serves every load-more timer.
     */
    private object TimerCacheClearer : Consumer<Long> {
        override fun accept(it: Long) {
            CoverPreloadManager.getInstance().resetState()
        }
    }
}
