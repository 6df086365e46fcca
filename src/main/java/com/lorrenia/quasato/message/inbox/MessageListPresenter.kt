package com.lorrenia.quasato.message.inbox

import android.text.TextUtils
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.magicad.AdCardBinder.AdCardModel
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.magicad.track.AdTracker
import com.lorrenia.quasato.message.MessageItemMapper
import com.lorrenia.quasato.message.adapter.RecommendTitleAdapter
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.contract.MessageContract
import com.lorrenia.quasato.message.notice.NotificationLogger
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Holds the list state for one message tab. A refresh reads the cache and then the network, or
 * only the network, and maps each response into message items, an optional ad card, top-list
 * entries and recommended users. rebuildModels then merges these into the single list the view
 * shows. Subclasses supply cacheKey and fetchFromNetwork, and the callback token from the latest
 * response drives paging in loadMessages.
 */
abstract class MessageListPresenter : MessageContract.MessagePresenter() {

    /**
     * True until the first refresh stream finishes, when createSubscriber's onFinish clears it.
     * While it is true, refresh reads the cache before the network, and fillUserList empties the
     * user list when a response carries no users.
     */
    protected var firstLoad = true
    /**
     * Guards loadMessages. Every refresh or page load clears it, and their onFinish sets it again,
     * so paging waits until the first refresh ends and page loads never overlap.
     */
    protected var loaded = false
    /**
     * Paging token from the latest response. A null or empty value means there are no more pages,
     * which blocks loadMessages and swaps the load-more row for a no-more row.
     */
    protected var callback: String? = null
    /**
     * Set once an ad card sits in models. It blocks a second insert, and unless the user pulled to
     * refresh, it also skips requesting new ad data in loadNetworkWithAds.
     */
    protected var adInserted = false
    /**
     * Message items plus at most one ad card. Top-list and user rows are kept apart and placed
     * around these in rebuildModels.
     */
    protected val models: ArrayList<Any> by lazy { ArrayList<Any>() }
    private val pymkTitleModel by lazy { RecommendTitleAdapter.Model(ResourceUtils.getString(R.string.message_friend_recommend_title), ResourceUtils.getString(R.string.search_singer_see_more), DeepLinks.builder.recommendFriendsLink()) }
    protected val pymkUserModels: MutableList<FollowUserModel> by lazy { ArrayList<FollowUserModel>() }
    protected val topListModels: MutableList<BaseMessageContent> by lazy { ArrayList<BaseMessageContent>() }
    private val messageFactory by lazy { MessageItemMapper() }
    protected val httpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() as HttpClient }
    /**
     * Applied to every refresh emission, cached and network alike. The callback is replaced only
     * when the response has messages, so an empty response keeps the previous paging token. The
     * top list and user list are refilled from each response, and items the mapper converts to
     * null are dropped.
     */
    private val pairToModelsMapper = Function<Pair<MessageResponseBean, AdCardModel?>, Pair<List<BaseMessageContent>, AdCardModel?>> { pairBean ->
        val responseBean = pairBean.first
        if (!CollectionUtils.isEmpty(responseBean.messageList)) {
            callback = responseBean.callback
        }
        onResponseLoaded(responseBean)
        fillTopList(responseBean)
        fillUserList(responseBean)
        val messageList = ArrayList<BaseMessageContent>()
        responseBean.messageList?.map { messageFactory.convert(it) }?.forEach { if (it != null) messageList.add(it) }
        Pair(messageList, pairBean.second)
    }
    /**
     * Used only for paging. Unlike pairToModelsMapper, it always overwrites callback, so a page
     * without a token ends paging. It leaves the top list and user list untouched.
     */
    private val responseToModelsMapper = Function<MessageResponseBean, List<BaseMessageContent>> { responseBean ->
        callback = responseBean.callback
        val messageList = ArrayList<BaseMessageContent>()
        responseBean.messageList?.map { messageFactory.convert(it) }?.forEach { if (it != null) messageList.add(it) }
        messageList
    }

    override fun getViewClass(): Class<*> = MessageContract.View2::class.java

    /**
     * The subscriber gets true on the first load even when the user did not pull, so on the first
     * load the ad is handled as for a user refresh. Example: firstLoad true and isUserPullRefresh
     * false gives createSubscriber(true).
     */
    override fun refreshMessages(isUserPullRefresh: Boolean) {
        loaded = false
        view?.showLoadingIfEmpty(hasAnyModels())
        val subscriber = createSubscriber(firstLoad || isUserPullRefresh)
        if (firstLoad) {
            concatCacheAndNetwork(false, isUserPullRefresh)
                    .map(pairToModelsMapper)
                    .compose(RxUtils.ioMainTransformer())
                    .subscribe(subscriber)
            addDisposable(subscriber.disposable)
        } else {
            var hasCache = false
            // The request is started in onComplete, after the cache check has emitted. If reading
            // the cache errors, it counts as no cache, so only the network is asked.
            hasCachedData(cacheKey)
                    .onErrorReturnItem(false)
                    .compose(RxUtils.ioMainTransformer())
                    .subscribe({
                        hasCache = it
                    }, {

                    }, {
                        // With a cache and rows already on screen, only the network is asked,
                        // because the cache would repeat what is shown. With a cache but an empty
                        // screen, the cache is emitted first for a quick list. Both branches tell
                        // fetchFromNetwork that a cache exists.
                        if (hasCache) {
                            (if (hasAnyModels()) loadNetworkWithAds(true, isUserPullRefresh)
                            else concatCacheAndNetwork(true, isUserPullRefresh)).map(pairToModelsMapper)
                                    .compose(RxUtils.ioMainTransformer())
                                    .subscribe(subscriber)
                        } else {
                            // No usable cache was found, so the network alone is asked, and
                            // fetchFromNetwork is told there is no cache.
                            loadNetworkWithAds(false, isUserPullRefresh)
                                    .map(pairToModelsMapper)
                                    .compose(RxUtils.ioMainTransformer())
                                    .subscribe(subscriber)
                        }
                        // Added only after the chosen chain is subscribed inside onComplete, so
                        // the subscriber's disposable already exists at this point.
                        addDisposable(subscriber.disposable)
                    })
        }
    }

    override fun loadMessages() {
        // Returns early while a refresh or another page load is running, or when no further page
        // exists.
        if (!loaded || !hasCallback()) return
        loaded = false
        val subscriber = object : ApiSubscriber<List<BaseMessageContent>>() {
            override fun onSuccess(model: List<BaseMessageContent>?) {
                // An empty page adds nothing, but onFinish still rebuilds the list and asks the
                // view to check load-more again.
                if (model.isNullOrEmpty()) return

                view?.stopScrollAtEnd()
                // New items are appended after any ad card, so the ad keeps its index.
                models.addAll(model!!)
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }

            override fun onFinish() {
                // The flag and the rebuild sit here rather than in onSuccess, so an empty page
                // still re-enables paging and redraws the list.
                loaded = true
                rebuildModels()
                view?.checkLoadMoreLater()
            }
        }
        httpClient.getMessagesMore(callback)
                .map(responseToModelsMapper)
                .compose(RxUtils.ioMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    protected abstract val cacheKey: String
    protected abstract fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean>

    /**
     * 先读取缓存再请求网络
     */
    private fun concatCacheAndNetwork(hasCache: Boolean, isUserPullRefresh: Boolean): Observable<Pair<MessageResponseBean, AdCardModel?>> {
        // concat subscribes to the network source only after the cache source completes, so a
        // cached list is emitted first. The subscriber then replaces models with each non-empty
        // emission in turn. Cached pairs never carry an ad card.
        return Observable.concat(
                RxUtils.loadCache<MessageResponseBean>(cacheKey, MessageResponseBean::class.java)
                        .map { Pair<MessageResponseBean, AdCardModel?>(it, null) },
                loadNetworkWithAds(hasCache, isUserPullRefresh)
        )
    }

    /**
     * Each non-empty network response is saved under cacheKey without waiting for the write. The
     * first ad is then attached. Ad data is requested only if no ad is inserted or the user pulled
     * to refresh, and only for YouMessageCache or FollowingMessageCache, so other subclasses never
     * get an ad.
     */
    private fun loadNetworkWithAds(hasCache: Boolean, isUserPullRefresh: Boolean): Observable<Pair<MessageResponseBean, AdCardModel?>> {
        return fetchFromNetwork(hasCache)
                .doOnNext { if (!it.isEmpty) CacheManager.getInstance().save(cacheKey, it).subscribeQuietly() }
                .map {
                    val adList = if (adInserted && !isUserPullRefresh) null
                    else if (this is YouMessageCache) {
                        AdTracker.trackAdRequest("", "", ResourceUtils.getInteger(R.integer.mid_message_you).toString())
                        MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_message_you))

                    } else if (this is FollowingMessageCache) {
                        AdTracker.trackAdRequest("", "", ResourceUtils.getInteger(R.integer.mid_message_follow).toString())
                        MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_message_follow))
                    } else null
                    // When there is no first ad element, the pair carries no ad card.
                    val advData = adList.getOrNull(0)
                    Pair<MessageResponseBean, AdCardModel?>(it, if (advData != null) AdCardModel(advData) else null)
                }
    }


    /**
     * The flag here is firstLoad or a user pull, not only a user pull.
     */
    private fun createSubscriber(isUserPullRefresh: Boolean): ApiSubscriber<Pair<List<BaseMessageContent>, AdCardModel?>> {
        return object : ApiSubscriber<Pair<List<BaseMessageContent>, AdCardModel?>>() {
            override fun onSuccess(pair: Pair<List<BaseMessageContent>, AdCardModel?>) {
                val model = pair.first
                val advData = pair.second
                // A non-empty result replaces all models and clears adInserted, so the ad can be
                // placed again. An empty result that brings a new ad on a user refresh only
                // removes the old ad card, so the new one takes its place. Any other empty result
                // keeps the current list and ad.
                if (!model.isNullOrEmpty()) {
                    models.clear()
                    models.addAll(model)
                    adInserted = false
                } else if (advData != null && isUserPullRefresh) {
                    val oldAdData = models.filter { it is AdCardModel }
                    models.removeAll(oldAdData)
                    adInserted = false
                }
                // An ad is placed only among existing items, so an empty list stays without an ad
                // even if one arrived.
                if (models.isNotEmpty()) {
                    insertAd(advData)
                }
                if (hasAnyModels()) {
                    view?.showContent()
                } else {
                    view?.showEmpty()
                }
            }

            override fun onApiError(code: Int, message: String) {
                view?.showLoadError(hasAnyModels(), message)
            }

            override fun onNetworkError() {
                view?.showNoNetwork(hasAnyModels())
            }

            override fun onFinish() {
                // The rebuild happens here, so the list is redrawn even when onSuccess changed
                // nothing.
                rebuildModels()
                if (firstLoad) {
                    firstLoad = false
                }
                loaded = true
                view?.stopRefreshing()
                view?.checkLoadMoreLater()
            }
        }
    }


    /**
     * The ad outcome, true or false, is tracked on every call for the two tab subclasses, even
     * when an ad is already inserted and nothing is added. Example: with 5 models the ad goes to
     * index 3 and becomes the fourth row; with 2 models it is appended at index 2.
     */
    private fun insertAd(advData: AdCardModel?) {
        if (advData != null) {
            if (this is YouMessageCache) {
                AdTracker.trackAdRequest("", "", ResourceUtils.getInteger(R.integer.mid_message_you).toString(), true)
            } else if (this is FollowingMessageCache) {
                AdTracker.trackAdRequest("", "", ResourceUtils.getInteger(R.integer.mid_message_follow).toString(), true)
            }
            if (!adInserted) {
                if (models.size > 3) {
                    models.add(3, advData)
                } else {
                    models.add(models.size, advData)
                }
                adInserted = true
            }
        } else {
            if (this is YouMessageCache) {
                AdTracker.trackAdRequest("", "", ResourceUtils.getInteger(R.integer.mid_message_you).toString(), false)
            } else if (this is FollowingMessageCache) {
                AdTracker.trackAdRequest("", "", ResourceUtils.getInteger(R.integer.mid_message_follow).toString(), false)
            }
        }
    }

    private fun hasCachedData(key: String): Observable<Boolean> {
        // An empty cached response counts as no cache. The caller in refreshMessages turns a read
        // error into false.
        return RxUtils.loadCache<MessageResponseBean>(key, MessageResponseBean::class.java).map { !it.isEmpty }
    }

    open fun onResponseLoaded(responseBean: MessageResponseBean?) {}

    private fun fillTopList(responseBean: MessageResponseBean?) {
        if (responseBean != null) {
            // Each response replaces the top list, even with an empty one. Only a null response
            // keeps the old entries.
            topListModels.clear()
            if (!CollectionUtils.isEmpty(responseBean.topList)) {
                responseBean.topList!!.forEach {
                    val content = messageFactory.convert(it)
                    if (content != null) {
                        topListModels.add(content)
                    }
                }
            }
        }
    }

    private fun fillUserList(responseBean: MessageResponseBean?) {
        if (responseBean != null) {
            if (!CollectionUtils.isEmpty(responseBean.userList)) {
                pymkUserModels.clear()

                convertUsers(responseBean.userList)
            } else {
                // A response without users keeps the previous recommendations, except while
                // firstLoad is true, when the list is emptied.
                if (firstLoad) {
                    pymkUserModels.clear()
                }
            }
        }
    }

    private fun convertUsers(list: List<UserModel>?) {
        list ?: return
        pymkUserModels.addAll(list.map {
            val model = FollowUserModel()
            model.userId = it.userID
            model.name = it.stageName
            model.reason = it.recommendReason
            model.avatarUrl = it.avatar
            model.isFollowing = it.isFollowed
            model.verifiedInfo = it.verifiedInfo
            model.vipLevel = it.vipLevel
            model.level = it.userLevel
            model
        })
    }

    /**
     * Rows are ordered as top-list items, then models with the ad, then a title row and the users,
     * then a load-more row if a callback exists, or a no-more row if anything is shown. Example: 2
     * top items, 5 messages plus an ad, 3 users and a callback give 2+6+1+3+1 = 13 rows.
     */
    protected fun rebuildModels() {
        val allModels = ArrayList<Any?>()
        if (pymkUserModels == null || topListModels == null) {
            return
        }
        if (!topListModels.isEmpty()) {
            allModels.addAll(topListModels)
        }
        allModels.addAll(models)
        if (!pymkUserModels.isEmpty()) {
            allModels.add(pymkTitleModel)
            allModels.addAll(pymkUserModels)
        }
        if (hasCallback()) allModels.add(loadMoreItem())
        else if (hasAnyModels()) {
            allModels.add(noMoreItem())
        }
        view?.showList(allModels.filterNotNull())
    }

    private fun loadMoreItem() = LoadingAdapter.LoadingModel(ResourceUtils.getString(R.string.load_more))

    private fun noMoreItem() = NoMoreDataAdapter.NoMoreDataModel(ResourceUtils.getString(R.string.no_more_data))

    /**
     * All three sources count, so a tab that shows only recommended users or top items is not
     * treated as empty.
     */
    private fun hasAnyModels(): Boolean = models.isNotEmpty() || pymkUserModels.isNotEmpty() || topListModels.isNotEmpty()

    private fun hasCallback(): Boolean = !TextUtils.isEmpty(callback)

    override fun onSecondaryAction(userId: String?) {
        view?.openProfile(userId)
    }

    /**
     * On success, every matching user is marked as following and only that row is redrawn. An API
     * failure shows a toast with the server message, or a default text when the message is null.
     */
    override fun onPrimaryAction(userId: String?) {
        if (userId.isNullOrEmpty()) return
        val followCallback = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult?) {
                pymkUserModels.filter { it.userId == userId }.forEach {
                    it.isFollowing = true
                    view?.updateModel(it)
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetworkError() {
                // A network failure reuses the API error path with a network message, so it also
                // ends in a toast.
                onApiError(-1, ResourceUtils.getString(R.string.network_error))
            }

        }
        UserManager2.followUser(pageTag, userId!!).subscribe(followCallback)

        addDisposable(followCallback.disposable)
    }

    /**
     * Maps the current notification page name to the tag sent with the follow request. Any other
     * page name yields an empty tag.
     */
    private val pageTag: String
        get() {
            var pageTag = ""
            when (NotificationLogger.pageName) {
                "notification_following" -> pageTag = "message_following"
                "notification_you" -> pageTag = "message_you"
                else -> {
                }
            }
            return pageTag
        }

}
