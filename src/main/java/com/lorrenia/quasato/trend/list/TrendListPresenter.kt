/*
 * Drives a paged trend feed: it keeps one list of feed models, fills it from a first-page request
 * and later next-page requests, inserts ad cards, and pushes a copy of that list plus a footer
 * item to the view. Subclasses supply the response mapper, the first-page observable and the cache
 * key. attachView must run first, since it builds the list updater and subscribes to the bus
 * events that edit the list or start a reload. setTopicMode replaces the list and stores the
 * next-page cursor in keyword, refresh appends the page that cursor points to, and
 * notifyModelChanged is the only place that calls showList. The refreshing and loadingMore flags
 * each block a second request of their kind while one is still running.
 */
package com.lorrenia.quasato.trend.list

import android.webkit.URLUtil
import com.mobimagic.adv.help.entity.AdvData
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.language.LanguageStub
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent
import com.lorrenia.quasato.magicad.AdCardAdapter
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.magicad.track.AdTracker
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.profile.placeholder.NobleInfo
import com.lorrenia.quasato.trend.action.CardClickEvent
import com.lorrenia.quasato.trend.action.PageEvent
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.trend.bean.ClickSplitLineModel
import com.lorrenia.quasato.trend.bean.ItemsCountTipModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.decor.TweetListUpdater
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

abstract class TrendListPresenter : TrendContract.TrendPresenter() {

    companion object

    /**
     * Created in attachView and cleared in detachView, so it exists only while a view is attached.
     */
    private var autoLoader: TweetListUpdater? = null
    /**
     * True from the start of setTopicMode until its callback's onFinish, so repeated reload
     * triggers are ignored meanwhile.
     */
    private var refreshing: Boolean = false
    /**
     * Guards refresh the same way; it is reset in onFinish whether the request succeeded or
     * failed.
     */
    private var loadingMore: Boolean = false
    /**
     * A single ad that insertAds places at the top of a page; adAdded makes sure it is added once
     * per presenter.
     */
    protected var adData: AdvData? = null
    protected var adAdded = false
    /**
     * Page info from the last setTopicMode success; onFinish reads its tips to build the header
     * tip item.
     */
    protected var pageInfo: PageInfo? = null
    open protected fun onDataCleared(): Unit {}

    open protected fun getTabType(): Int { return 0 }

    abstract fun getDataSource(): TrendResponseMapper

    protected abstract fun getDataObservable(): Observable<TrendResponse>

    protected abstract fun getCacheKey(): String

    /**
     * Holds the next-page cursor taken from PageInfo.next, and refresh sends it to request the
     * following page. Null or blank means no further page, which drops the loading-more footer.
     */
    protected var keyword: String? = ""

    /**
     * The one backing list: TweetListUpdater edits it in place, and getItems hands it out directly
     * rather than a copy.
     */
    protected val mModels: ArrayList<Any> by lazy { arrayListOf<Any>() }

    protected val mLoadingMoreModel: LoadingAdapter.LoadingModel by lazy { LoadingAdapter.LoadingModel(ResourceUtils.getString(R.string.load_more)) }
    protected val mNoMoreModel: NoMoreDataAdapter.NoMoreDataModel by lazy { NoMoreDataAdapter.NoMoreDataModel(ResourceUtils.getString(R.string.nomore_loading)) }
    /**
     * Resolved on first use from the application component and used only by refresh.
     */
    protected val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    protected val hasData: Boolean
        get() = mModels.isNotEmpty()

    open val hasKeyword: Boolean
        get() = !keyword?.trim().isNullOrEmpty()

    // Passes every loaded page through onDataLoaded (ad insertion) before it reaches the subscriber
    protected val responseMapper = Function<Pair<MutableList<Any>, PageInfo>, Pair<MutableList<Any>, PageInfo>> { source ->
        onDataLoaded(source.first)
        source
    }

    override fun attachView(viewer: TrendContract.TrendView) {
        super.attachView(viewer)
        // The updater receives mModels itself, so it changes the shown data directly and reports
        // back through these callbacks, which redraw the whole list, rebind one item, show loading
        // or resize the tab bar.
        autoLoader = TweetListUpdater(mModels, object : TweetListUpdater.TweetListListener {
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

            override fun onBarSizeChanged(isShow: Boolean, height: Int) {
                viewer.updateTab(isShow, height)
            }
        })
        // Starts the updater's own event listening; detachView clears it again.
        autoLoader?.subscribeEvents()
        addDisposable(EventBus.getDefault().toObservable(TweetDeletedEvent::class.java)
                .subscribe(object : Consumer<TweetDeletedEvent> {
                    override fun accept(it: TweetDeletedEvent) {
                        // Only the first ItemsCountTipModel is looked at, and it is removed when
                        // its id matches the deleted tweet's id.
                        val index = mModels.indexOfFirst { it is ItemsCountTipModel }
                        if (index >= 0 && index < mModels.size) {
                            val model = mModels.getOrNull(index)
                            if (model is ItemsCountTipModel) {
                                if (model.id == it.tweetId) {
                                    mModels.removeAt(index)
                                    notifyModelChanged()
                                }
                            }
                        }

                    }


                }))
        // Profile, noble and language events each force a fresh network reload with
        // setTopicMode(false); only the language stream switches to the main thread before
        // handling.
        addDisposable(EventBus.getDefault().toObservable(ProfileUpdateEvent::class.java)
                .subscribe(object : Consumer<ProfileUpdateEvent> {
                    override fun accept(it: ProfileUpdateEvent) {
                        setTopicMode(false)
                    }
                }))
        addDisposable(EventBus.getDefault().toObservable(NobleInfo::class.java)
                .subscribe(object : Consumer<NobleInfo> {
                    override fun accept(it: NobleInfo) {
                        setTopicMode(false)
                        // A noble update also reloads the user's effects after starting the
                        // reload.
                        EffectManager.getInstance().loadUserEffect()
                    }
                }))
        addDisposable(EventBus.getDefault().toObservable(LanguageStub::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<LanguageStub> {
                    override fun accept(it: LanguageStub) {
                        setTopicMode(false)
                    }
                }))
        addDisposable(EventBus.getDefault().toObservable(CardClickEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CardClickEvent> {
                    override fun accept(event: CardClickEvent) {
                        // The clicked model is rebound at once so the view can show its new state,
                        // and the choice of what to do comes after that.
                        viewer.showData(event.model)
                        // The membership check runs on the computation scheduler, then the action
                        // hops back to the main thread. Clicks on models no longer in the list are
                        // dropped.
                        Schedulers.computation().scheduleDirect {
                            if (mModels.contains(event.model)) {
                                AndroidSchedulers.mainThread().scheduleDirect {
                                    // A network URL in callback means the split line should be
                                    // swapped for fetched items; otherwise a non-empty link is
                                    // opened, and if neither is set a PageEvent is posted and
                                    // loading is shown.
                                    if (URLUtil.isNetworkUrl(event.model.callback)) {
                                        replaceWithLoadedItems(event.model, event.position)
                                    } else if (!event.model.link.isNullOrEmpty()) {
                                        UrlRouter.openUrl(App.INSTANCE, event.model.link)
                                    } else {
                                        EventBus.getDefault().post(PageEvent(event.page))
                                        viewer.showLoading()
                                    }
                                }
                            }
                        }
                    }
                }))
    }

    override fun setTopicMode(isNeedCache: Boolean) {
        // Returning early here means a second reload request is ignored rather than queued.
        if (refreshing) return
        refreshing = true
        // Clearing the cursor first hides the loading-more footer until the new page says whether
        // another one exists.
        keyword = null
        if (!hasData) {
            view?.showEmpty()
        } else {
            view?.hideEmpty()
        }
        val callback = object : ApiSubscriber<Pair<MutableList<Any>, PageInfo>>() {
            override fun onSuccess(responseModel: Pair<MutableList<Any>, PageInfo>) {
                pageInfo = responseModel.second
                val models = responseModel.first
                keyword = responseModel.second.next
                pageIndex = responseModel.second.page
                // An empty page with nothing already shown only resets pageIndex. In every other
                // case the list is replaced, so an empty page arriving while data is shown still
                // clears the list.
                if (CollectionUtils.isEmpty(models) && !hasData) {
                    pageIndex = 0
                } else {
                    mModels.clear()
                    // Subclass hook that runs after the list is emptied and before the new page is
                    // appended.
                    onDataCleared()
                    appendItems(models)
                    view?.hideRetry()
                    onRequestFinished(true, "success")
                }
            }

            override fun onFinish() {
                refreshing = false
                // Without a received value the retry view is shown. Otherwise the tip row goes to
                // index 0, ahead of any ad that insertAds put first, and the list is redrawn
                // without animation.
                if (isReceivedValue) {
                    if (hasData) {
                        val noContentTips = createTipItem(pageInfo?.tips)
                        if (noContentTips != null) {
                            mModels.add(0, noContentTips)
                        }
                        view?.hideLoading()
                        // Runs only when data exists, comparing the first tweet against the one
                        // seen on the previous reload.
                        updateLastTweetId(mModels)
                    }
                    notifyModelChanged(false)
                } else {
                    view?.showRetry()
                }
            }

            override fun onApiError(code: Int, message: String) {
                // Errors replace the screen with an error view only when the list is empty; with
                // data shown, the user gets just a toast and keeps the old list.
                if (!hasData) {
                    pageIndex = 0
                    view?.showError(ResourceUtils.getString(R.string.no_data_tip), ResourceUtils.getString(R.string.common_reconnect))
                }
                ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
                onRequestFinished(false, "$code:$message")
            }

            override fun onNetworkError() {
                if (!hasData) {
                    pageIndex = 0
                    view?.showError(ResourceUtils.getString(R.string.no_network_tips), ResourceUtils.getString(R.string.reload))
                }
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                onRequestFinished(false, "onNetError")
            }
        }
        // With isNeedCache the cache read comes before the network request in concat, so it is
        // consumed first; without it only the network request runs.
        val dataObservable: Observable<TrendResponse> = if (isNeedCache) {
            Observable.concat(
                    RxUtils.fromCache(getCacheKey(), TrendResponse::class.java),
                    RxUtils.updateCache(getCacheKey(), getDataObservable())
            )
        } else {
            RxUtils.updateCache(getCacheKey(), getDataObservable())
        }
        // The feed request is held back until the anonymous-login check emits, and the emitted
        // Boolean is ignored.
        val disposable = UserManager2.checkAnonymousLogin(false).subscribe(object : Consumer<Boolean> {
            override fun accept(it: Boolean) {
                dataObservable.map(getDataSource())
                        .map(responseMapper)
                        .compose(RxUtils.getIoMainTransformer())
                        .subscribe(callback)
                // The callback's disposable is registered inside accept, so it exists only once
                // the request has been subscribed.
                addDisposable(callback.getDisposable())
            }
        })
        addDisposable(disposable)
    }

    /**
     * Subclass hook called with "success", "code:message" or "onNetError" after setTopicMode
     * finishes.
     */
    open fun onRequestFinished(isSuccess: Boolean, errorMsg: String) {
    }

    /**
     * Despite its name this loads the next page using keyword as the cursor and appends it, with
     * no clearing. Errors show a message but leave the list as it was.
     */
    override fun refresh() {
        if (loadingMore) return
        loadingMore = true
        val loadMoreCallback = object : ApiSubscriber<Pair<MutableList<Any>, PageInfo>>() {
            override fun onSuccess(data: Pair<MutableList<Any>, PageInfo>) {
                val models = data.first
                // Only the cursor is updated; pageInfo and pageIndex keep the values from the last
                // setTopicMode.
                keyword = data.second.next
                appendItems(models)
                notifyModelChanged()
                view?.hideRetry()
            }

            override fun onFinish() {
                loadingMore = false
            }

            override fun onApiError(code: Int, message: String) {
                view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {
                view?.showMessage(ResourceUtils.getString(R.string.network_error))
            }
        }
        mHttpClient.getTrendMoreData(keyword)
                .map(getDataSource())
                .map(responseMapper)
                .compose(RxUtils.getIoMainTransformer())
                .subscribe(loadMoreCallback)
        addDisposable(loadMoreCallback.getDisposable())
    }

    /**
     * The fetched items take the split line's place. For example, with the split line at position
     * 5 and three items returned, those items fill positions 5 to 7. Position indexes mModels,
     * which matches the shown list because the footer is only ever added at the end.
     */
    private fun replaceWithLoadedItems(model: ClickSplitLineModel, position: Int) {
        if (!model.callback.isNullOrEmpty()) {
            val callback = object : ApiSubscriber<Pair<MutableList<Any>, PageInfo>>() {
                override fun onSuccess(responseModel: Pair<MutableList<Any>, PageInfo>) {
                    val models = responseModel.first
                    mModels.remove(model)
                    mModels.addAll(position, models)
                    notifyModelChanged()
                }

                override fun onFinish() {
                }

                override fun onApiError(code: Int, message: String) {
                    // On failure the model's loading state is turned off and it is rebound, so the
                    // split line can be tapped again.
                    model.isLoading = false
                    view?.showData(model)
                    ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onNetworkError() {
                    model.isLoading = false
                    view?.showData(model)
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                }
            }
            // The same login gate as setTopicMode precedes the request to the callback URL.
            val disposable = UserManager2.checkAnonymousLogin(false).subscribe(object : Consumer<Boolean> {
                override fun accept(it: Boolean) {
                    PictureApi.httpClient
                            .getTrendFeed(model.callback)
                            .map(getDataSource())
                            .map(responseMapper)
                            .compose(RxUtils.getIoMainTransformer())
                            .subscribe(callback)
                    addDisposable(callback.getDisposable())
                }
            })
            addDisposable(disposable)
        }
    }

    private fun createTipItem(tips: String?): Any? {
        return if (tips.isNullOrEmpty()) null
        else ItemsCountTipModel().apply {
            // tips cannot be null here, because isNullOrEmpty returned false.
            content = tips!!
        }
    }

    /**
     * Starts empty, so the first reload that contains a tweet always records its id and never
     * matches.
     */
    private var lastTweetId: String = ""

    private fun updateLastTweetId(data: MutableList<Any>?) {
        if (data == null) {
            return
        }
        val item = data.firstOrNull { it is TrendBaseTweetViewModel }
        if (item != null) {
            val model = item as TrendBaseTweetViewModel
            // Seeing the same first tweet twice in a row means the reload brought nothing new at
            // the top, and the view is told the refresh is finished.
            if (lastTweetId == model.tweetId) {
                view?.onRefreshFinished()
                return
            } else {
                lastTweetId = model.tweetId ?: ""
            }
        }
    }

    /**
     * Set from the page number of the last successful reload, and reset to 0 when nothing could be
     * shown.
     */
    var pageIndex: Int? = 0

    /**
     * Called through responseMapper for every page from setTopicMode, refresh and
     * replaceWithLoadedItems, before the subscriber sees it.
     */
    open fun onDataLoaded(trendResponseData: MutableList<Any>) {
        insertAds(trendResponseData)
    }

    private fun insertAds(data: MutableList<Any>) {
        val fragment = view?.getFragment()
        // With no live fragment context, no ads are requested or inserted and the single top ad is
        // not added.
        if (!fragment?.getContext().isContextAlive()) return
        var index = 0
        // Tab type 1 uses the follow-feed ad placement, and every other tab uses the shared one.
        val mid = when (getTabType()) {
            1 -> ResourceUtils.getInteger(R.integer.mid_follow)
            else -> ResourceUtils.getInteger(R.integer.mid_main_tab_others)
        }
        // Logged once before fetching and again with whether any ad data came back.
        AdTracker.trackAdRequest(getPage(), getSource(), "$mid")
        val advDataList = MagicAdManager.getInstance().getAdDataList(mid)
        AdTracker.trackAdRequest(getPage(), getSource(), "$mid", !CollectionUtils.isEmpty(advDataList))
        if (!CollectionUtils.isEmpty(advDataList)) {
            advDataList?.forEach { advData ->
                if (advData.pid <= data.size) {
                    val homeFeed = AdCardAdapter.AdCardModel(advData)
                    if (advData.pid + index - 1 <= data.size) {
                        data.add(advData.pid + index - 1, homeFeed)
                        index++
                    }

                }
            }
        }
        val ad = adData
        // Placed at index 0 after the positioned ads, and only on the first page that gets this
        // far.
        if (ad != null && !adAdded) {
            data.add(0, AdCardAdapter.AdCardModel(ad))
            adAdded = true
        }
    }


    override fun getItems(): List<Any> = mModels


    private fun appendItems(models: MutableList<Any>) {
        mModels.addAll(models)
    }

    override fun detachView(retainInstance: Boolean) {
        autoLoader?.clear()
        autoLoader = null
        super.detachView(retainInstance)
    }

    override fun getViewClass(): Class<*> {
        return TrendContract.TrendView::class.java
    }

    /**
     * Builds a new list so the view gets a snapshot. The footer is loading-more while a cursor
     * exists, no-more when data exists without a cursor, and nothing when the list is empty.
     */
    override fun notifyModelChanged(anim: Boolean) {
        val result = arrayListOf<Any>()
        result.addAll(mModels)
        if (hasKeyword) {
            result.add(mLoadingMoreModel)
        } else if (hasData) {
            result.add(mNoMoreModel)
        }
        view?.showList(result, anim)
    }
}
