/*
 * Drives the popular feed. It builds the feed request URL from stored ad and push values and
 * clears them once a load succeeds. It listens on the RxBus for tweet-trigger events, which fetch
 * related items and splice them into the loaded list. A player listener is held only while a view
 * is attached, and the user's yes/no prompt choice is sent to the server and logged.
 */
package com.lorrenia.quasato.popular

import android.annotation.SuppressLint
import android.util.Log
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.home.bean.RelatedReqBean
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.events.TweetTriggerEvent
import com.lorrenia.quasato.trend.feed.TrendContract
import com.lorrenia.quasato.trend.feed.TrendTabFeedPresenter
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.NvTypeChangedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class PopularPresenter : TrendTabFeedPresenter() {

    private var popularEnabled: Boolean = false
    private var popularVisible: Boolean = false
    private var isLoadingRelated: Boolean = false // 正在加载相关，防止反复刷新
    private var currentTweetId: Int? = null // 当前tweet id

    private val playerListener = PopularPlayerListener()

    @SuppressLint("CheckResult")
    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        getStatusBarRightModel()

        // Added after the parent attaches and, in detachView, removed before the parent detaches.
        PlayerManager.addPlayerListener(playerListener)
    }

    override fun detachView(retainInstance: Boolean) {
        PlayerManager.removePlayerListener(playerListener)
        super.detachView(retainInstance)
    }

    /**
     * Starts from the loading model's next-page callback, or an empty string. The ad values take
     * priority: the push id is appended only when both ad values are blank.
     */
    override fun createDataObservable(): Observable<TrendResponse> {
        val adId = AppPreferences.adContentId
        val adType = AppPreferences.adContentType
        var realUrl = getLoadingMoreModel()?.callback ?: ""
        if (adId.isNotBlank() || adType.isNotBlank()) {
            // Example: callback "feed?p=2" with sm id 7 and a blank ad type gives
            // "feed?p=2&sm_id=7"; without a "?", one is opened first.
            if (realUrl.contains("?")) {
                if (adId.isNotBlank()) {
                    realUrl += "&sm_id=$adId"
                }
                if (adType.isNotBlank()) {
                    realUrl += "&ad_type=$adType"
                }
            } else {
                realUrl += "?"
                if (adId.isNotBlank()) {
                    realUrl += "sm_id=$adId"
                }
                if (adType.isNotBlank()) {
                    // "&" only follows an sm_id already written after the "?".
                    realUrl += if (adId.isBlank()) {
                        "ad_type=$adType"
                    } else {
                        "&ad_type=$adType"
                    }
                }
            }

        } else {
            val pushId = AppPreferences.pushContentId
            if (!pushId.isBlank()) {
                realUrl += if (realUrl.contains("?")) {
                    "&sm_id=$pushId&source=push"
                } else {
                    "?sm_id=$pushId&source=push"
                }
            }
        }
        // Set as soon as the request is built, before any response arrives.
        AppPreferences.hasLoadPopular = true
        return PictureApi.httpClient.getTrendTabFeed(realUrl)
    }

    /**
     * Ad values are cleared only on success, so a failed load sends them again. The deeplink
     * result is tracked for both outcomes while either ad value is set, and the push id also
     * survives a failed load.
     */
    override fun onLoadResult(success: Boolean, msg: String) {
        super.onLoadResult(success, msg)
        if ((AppPreferences.adContentId.isNotBlank() || AppPreferences.adContentType.isNotBlank())) {
            if (success) {
                AppPreferences.adContentId = ""
                AppPreferences.adContentType = ""
            }
            EventLogger.getInstance().trackDeeplinkResult(success, msg, this.page, this.source)
        }
        if (AppPreferences.pushContentId.isNotBlank() && success) {
            AppPreferences.pushContentId = ""
        }
    }

    /**
     * This and getStatusBarLeftModel only forward to applyPopularState, with false and true.
     */
    fun getNoMoreModel() {
        applyPopularState(false)
    }

    fun getStatusBarLeftModel() {
        applyPopularState(true)
    }

    /**
     * Every clause must hold. With no current user the gender and adult checks pass, but an
     * anonymous session is then required. ignoreConfig skips the config switch, and a missing
     * cached config counts as off.
     */
    fun shouldShowGuide(ignoreConfig: Boolean): Boolean {
        return (UserManager2.getCurrentUser()?.gender != 2) &&
                AppPreferences.trendPopularWaitAdultGuideStamp == 0L &&
                AppConfig.isStarmOrJalebee &&
                UserManager2.getCurrentUser()?.isAdult() != true &&
        (UserManager2.isAnonymous || UserManager2.getCurrentUser()?.nvType == 3) &&
        (ignoreConfig || (ConfigManager.getCachedConfig()?.nvConfig?.switchVisibleIndex == true))
    }

    @SuppressLint("CheckResult")
    private fun getStatusBarRightModel() {
        // Both subscriptions deliver on the main thread. An nvType 1 event stops refreshing only
        // when isStarmOrJalebee holds.
        addDisposable(RxBus.getDefault().observe<NvTypeChangedEvent>(NvTypeChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (AppConfig.isStarmOrJalebee && event.nvType == 1) {
                        setRefreshing(false)
                    }
                })
        addDisposable(RxBus.getDefault().observe(TweetTriggerEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadRelatedPopular(it.tweetId, it.trigger) })
    }

    private fun loadRelatedPopular(id: Int, trigger: String) {
        // Ignores triggers while a related load runs, and ignores a repeat of the last id.
        // currentTweetId is set before the request, so a failed id is not retried until another id
        // arrives.
        if (isLoadingRelated) {
            return
        }
        if (currentTweetId != id) {
            currentTweetId = id
        } else {
            return
        }
        isLoadingRelated = true

        val canPlayCallback = object : ApiSubscriber<Pair<List<Any>, PageInfo>>() {
            override fun onSuccess(data: Pair<List<Any>, PageInfo>) {
                // Items are added only while the fragment is not resumed; with no view or fragment
                // they are added.
                view?.getFragment()?.let {
                    if (it.isResumed) return
                }
                addFooterItems(data.first)
                notifyModelChanged()

                // 刷新预加载的状态
                if (PlayerManager.getBufferPercent() > 95) {
                    CoverPreloadManager.getInstance().resetState()
                }
            }


            override fun onFinish() {
                isLoadingRelated = false
            }


            override fun onApiError(code: Int, message: String) {
                Log.v("popular", "load related data api_error $code, $message")
            }


            override fun onNetworkError() {
                Log.v("popular", "load related data onNetError")
            }
        }

        mHttpClient.api()
                .getRelatedIndex(RelatedReqBean(id, trigger))
                .map(createResponseMapper())
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(canPlayCallback)
        addDisposable(canPlayCallback.disposable)
    }

    /**
     * Inserts models starting at the view's page count, three slots apart, leaving two existing
     * items between inserts. Example: page count 5 and 10 models gives inserts at 5, 8 and 11. A
     * negative index (no view) or one past the list size appends the rest at the end.
     */
    fun addFooterItems(models: List<Any>) {
        var lastFooterAddedIndex = view?.getPageCount() ?: -1
        models.forEach {
            if (lastFooterAddedIndex < 0 || lastFooterAddedIndex > this.mModels.size) {
                this.mModels.add(it)
            } else {
                this.mModels.add(lastFooterAddedIndex, it)
                lastFooterAddedIndex += 3
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun applyPopularState(state: Boolean) {
        // The adult status is sent for every choice and the click is always logged. The local
        // flags, list refresh and prompt counter change only when isStarmOrJalebee is false.
        UserManager2.updateAdultStatus(state, 8).subscribeQuietly()
        if (!AppConfig.isStarmOrJalebee) {
            popularEnabled = state
            popularVisible = state
            notifyModelChanged()
            UserPrefs.setTrendPopularShowAdultNotifyCount((UserPrefs.getTrendPopularShowAdultNotifyCount() + 1))
        }
        logPopularChoice(state)
    }

    private fun logPopularChoice(isPositive: Boolean) {
        val event = if (isPositive) "yes" else "no"
        EventLogger.getInstance().trackClick("Popular", event, null, null)
    }

    companion object {
    }
}
