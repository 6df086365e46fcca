/*
 * Drives the explore screen. A refresh replaces the model list with an optional banner followed by
 * feed items, a load-more appends the next page by cursor, and tweet events remove matching items
 * from sections. Every path ends in updateView, which copies the models and adds a footer chosen
 * from nextCursor before handing the list to the view. The isRefreshing and isLoadingMore flags
 * block overlapping requests of the same kind and are cleared in onFinish.
 */
package com.lorrenia.quasato.explore.presenter

import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isEmptyOrNull
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.exhibit.BgmModel
import com.lorrenia.quasato.explore.bean.ExploreFeed
import com.lorrenia.quasato.explore.bean.ExploreResponse
import com.lorrenia.quasato.explore.model.ExploreBannerModel
import com.lorrenia.quasato.explore.model.ExploreSection
import com.lorrenia.quasato.explore.topic.TopicContract
import com.lorrenia.quasato.explore.transform.ExploreTransformer
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetIdHolder
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.Observable

open class ExplorePresenter : TopicContract.TopicPresenter() {

    private var isRefreshing: Boolean = false
    private var isLoadingMore: Boolean = false
    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    /**
     * Null or empty means no further page is known. A refresh resets it, and each page's callback
     * value replaces it.
     */
    private var nextCursor: String? = ""
    /**
     * The single backing list of feed entries, with the banner first when present. The view only
     * ever receives copies of it.
     */
    private val mModels: ArrayList<Any> by lazy { arrayListOf<Any>() }
    /**
     * One banner instance is reused across refreshes, so its hash-based id stays the same while
     * its bannerBeanList is replaced.
     */
    val mBannerModels: ExploreBannerModel by lazy { ExploreBannerModel() }
    /**
     * The footer models are built once and reused as the same instances in every list handed to
     * the view.
     */
    private val mLoadingMoreModel: LoadingAdapter.LoadingModel by lazy { LoadingAdapter.LoadingModel(ResourceUtils.getString(R.string.load_more)) }
    private val mNoMoreModel: NoMoreDataAdapter.NoMoreDataModel by lazy { NoMoreDataAdapter.NoMoreDataModel(ResourceUtils.getString(R.string.nomore_loading)) }

    override fun attachView(view: TopicContract.ExploreView) {
        super.attachView(view)
        // Deleted, disliked and TweetIdHolder events all lead to removeTweet, observed on the
        // Android main thread.
        addDisposable(EventBus.getDefault().toObservable(TweetDeletedEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { removeTweet(it.tweetId) })
        addDisposable(EventBus.getDefault().toObservable(TweetDislikeEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { removeTweet(it.tweetId) })
        addDisposable(EventBus.getDefault().toObservable(TweetIdHolder::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { removeTweet(it.tweetId) })
    }

    private fun removeTweet(tweetId: String?) {
        if (!tweetId.isNullOrEmpty()) {
            // Removes at most the first matching item in each ExploreSection: a TweetViewModel
            // with that tweetId, or a BgmModel whose tweet has it. For id "t1", a section holding
            // two such items keeps one.
            mModels.forEach { model ->
                (model as? ExploreSection)?.let { section ->
                    section.tweetList?.let { list ->
                        val element = list.firstOrNull {
                            (it is TweetViewModel && it.tweetId != null && it.tweetId == tweetId) || (it is BgmModel && it.tweet.tweetId == tweetId)
                        }
                        list.remove(element)

                    }
                }
            }
            // The view is refreshed whenever the id is non-empty, even if nothing matched.
            updateView()
        }
    }

    override fun setRefreshing(needCache: Boolean) {
        // Drops the call while a refresh is already running.
        if (isRefreshing) return
        isRefreshing = true
        // Clearing the cursor first means the refresh starts from the first page.
        nextCursor = null
        if (!hasContent()) {
            view?.showRetry()
        } else {
            view?.hideLoading()
        }
        val loadDataSubscribe = object : ApiSubscriber<ExploreFeed>() {
            override fun onSuccess(respons: ExploreFeed) {
                respons.run {
                    nextCursor = callback
                    val items = items as List<Any>
                    // The model list is rebuilt rather than appended. If both a cached and a
                    // network response reach onSuccess, the later one replaces the earlier.
                    mModels.clear()
                    // The banner goes in at index 0 only when bannerList is non-empty. Otherwise
                    // the previous banner is simply not re-added.
                    if (bannerList?.isNotEmpty().isTrue()) {
                        mBannerModels.bannerBeanList = bannerList
                        mModels.add(mBannerModels)
                    }
                    // The banner was just added, so hasContent is already true whenever one came
                    // back. This branch is therefore taken only for an empty response with no
                    // banner.
                    if (items.isEmptyOrNull() && !hasContent()) {
                        LogUtils2.debug("explore", "has no content")
                    } else {
                        addModels(items)
                        if (hasContent()) {
                            view?.showLoading()
                        }
                        view?.hideLoading()
                    }
                    // Runs on both branches, so the view always gets the rebuilt list with the
                    // footer chosen by updateView.
                    updateView()
                }
            }

            override fun onFinish() {
                isRefreshing = false
                view?.showEmpty()
                view?.showContent()
            }

            override fun onApiError(code: Int, message: String) {

                // An error screen appears only when nothing is loaded yet. Otherwise the existing
                // list stays and only a toast is shown.
                if (!hasContent()) {
                    val tipMessage = ResourceUtils.getString(R.string.no_data_tip)
                    view?.showError(tipMessage, ResourceUtils.getString(R.string.common_reconnect))
                }
                ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {

                if (!hasContent()) {
                    val tipMessage = ResourceUtils.getString(R.string.no_network_tips)
                    view?.showError(tipMessage, ResourceUtils.getString(R.string.reload))
                }
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
            }
        }
        // With needCache, the cached ExploreResponse under cacheKey is emitted before the network
        // call, which saves its result under the same key. Without it, only the network call runs,
        // and it still saves.
        val loadData = with(httpClient.api().explore) {
            if (needCache) {
                Observable.concat(CacheTransformers.fromCache(cacheKey(), ExploreResponse::class.java), CacheTransformers.saveToCache(cacheKey(), this))
            } else {
                CacheTransformers.saveToCache(cacheKey(), this)
            }
        }
        // The feed request starts only after checkAnonymousLogin emits, and its disposable is
        // registered inside that callback.
        val d = UserManager2.checkAnonymousLogin(false).subscribe {
            loadData.map(ExploreTransformer())
                    .compose(CacheTransformers.ioMainTransformer())
                    .subscribe(loadDataSubscribe)
            addDisposable(loadDataSubscribe.getDisposable())
        }
        addDisposable(d)
        val loadTopicsSubscribe = object : ApiSubscriber<List<TopicModel>>() {
            override fun onSuccess(model: List<TopicModel>?) {
                // The hottest topic goes to the search bar (its hint, and the search it opens).
                model?.firstOrNull()?.let { view?.showTopic(it) }
            }

            override fun onFinish() {}

            override fun onApiError(code: Int, message: String?) {}

            override fun onNetworkError() {}

        }
        // The hottest topic (the search bar's hint) loads in parallel with the feed and does not
        // wait for the login check. Its errors are ignored.
        httpClient.api().hottestTopic.compose(CacheTransformers.ioMainTransformer())
                .subscribe(loadTopicsSubscribe)
        addDisposable(loadTopicsSubscribe.getDisposable())
    }

    override fun loadTopics() {
        // Only one load-more runs at a time, and isLoadingMore is cleared in onFinish.
        if (isLoadingMore) return
        isLoadingMore = true
        val loadDataSubscribe = object : ApiSubscriber<ExploreFeed>() {
            override fun onSuccess(data: ExploreFeed) {
                // The content is hidden while the new page is appended, then shown again after
                // updateView.
                view?.hideContent()
                data.run {
                    val items = items as List<Any>
                    // The new callback becomes the cursor for the next call. An empty one makes
                    // updateView switch from the loading-more footer to the no-more footer.
                    nextCursor = callback
                    addModels(items)
                    updateView()
                    view?.showContent()
                }
            }

            override fun onFinish() {
                isLoadingMore = false
            }

            override fun onApiError(code: Int, message: String) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
            }
        }
        // Requests the page after the cursor saved by the previous refresh or load-more.
        httpClient.api().getExploreMore(nextCursor)
                .map(ExploreTransformer())
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(loadDataSubscribe)
        addDisposable(loadDataSubscribe.getDisposable())
    }

    private fun addModels(models: List<Any>) {
        this.mModels.addAll(models)
    }

    fun updateView() {
        // Builds a new list each time, so the view never holds mModels itself. With three models
        // and nextCursor "c2", it receives four entries ending in the loading-more footer. With
        // nextCursor null, it receives the three plus the no-more footer. With no models and no
        // cursor, it receives an empty list.
        val result = arrayListOf<Any>()
        result.addAll(mModels)
        if (isLastPage()) {
            result.add(mLoadingMoreModel)
        } else {
            if (hasContent()) {
                result.add(mNoMoreModel)
            }
        }
        view?.showTopics(result)
    }

    private fun hasContent(): Boolean {
        return mModels.isNotEmpty()
    }

    private fun isLastPage(): Boolean {
        // True when a cursor exists, meaning the server offered another page; updateView then
        // appends the loading-more footer.
        return !nextCursor.isNullOrEmpty()
    }

    private fun cacheKey(): String {
        // The same key is used both for reading and for saving the explore cache in setRefreshing.
        return "key_explore"
    }

    override fun getViewClass() = TopicContract.ExploreView::class.java

    /**
     * Returns the same string as getSource.
     */
    override fun getPage(): String {
        return "discover"
    }

    override fun getSource(): String {
        return "discover"
    }

}
