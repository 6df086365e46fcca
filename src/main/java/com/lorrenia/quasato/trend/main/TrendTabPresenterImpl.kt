/*
 * Drives the trend tab screen: fetchTabs reads the tab list from cache and then from the network
 * and hands it to the view, updateChannels posts the user's channel order, and event bus
 * subscriptions turn app-wide events into tab refresh or loading calls on the view. attachView
 * must run first, since it registers the bus subscriptions and the location callback. detachView
 * clears that callback and then releases the lazily created location uploader. stop asks for a
 * fresh location only when the last one is stale, and each successful upload records its time in
 * AppPreferences.
 */
package com.lorrenia.quasato.trend.main

import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.LocationUploader
import com.lorrenia.quasato.event.ChannelEvent
import com.lorrenia.quasato.event.PageSelectEvent
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.event.TabRefreshEvent
import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.trend.action.PageEvent
import com.lorrenia.quasato.trend.tabchannel.TabsResponse
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import com.lorrenia.quasato.user.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TrendTabPresenterImpl : TrendTabContract.TrendTabPresenter() {

    /**
     * Created on first use: observeEvents sets its callback, stop may request a location, and
     * detachView clears and releases it.
     */
    private val mLocationUploader by lazy { LocationUploader(App.INSTANCE) }

    private val mHttpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }

    override fun attachView(view: TrendTabContract.TrendTabView) {
        super.attachView(view)
        // Subscriptions are made on each attach, and each one is registered through addDisposable.
        observeEvents()
    }

    override fun detachView(retainInstance: Boolean) {
        // The callback is nulled before the uploader is released, undoing what observeEvents set
        // up.
        mLocationUploader.setCallback(null)
        mLocationUploader.release()
        super.detachView(retainInstance)
    }

    override fun stop() {
        if (mLocationUploader.isLocationStale()) {
            mLocationUploader.requestLocation()
        }
    }

    override fun getViewClass(): Class<*>? {
        return TrendTabContract.TrendTabView::class.java
    }

    override fun fetchTabs() {
        val subscriber = object : ApiSubscriber<TabsResponse>() {
            override fun onSuccess(model: TabsResponse?) {
                // A null response or null defaultId stores 0 as the default tab index.
                UserPrefs.trendDefaultTabIndex = model?.defaultId ?: 0
                view?.showTabs(model?.diyTabs)
            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {
                // Both failure paths call showTabs with null, so the view always gets a call
                // whether the request succeeds or not.
                view?.showTabs(null)
            }

            override fun onNetworkError() {
                view?.showTabs(null)
            }
        }
        // concat subscribes to the network source only after the cache source completes. A cached
        // response, when one is emitted, reaches onSuccess before the network one, and saveToCache
        // stores the network result under the same key.
        Observable.concat(
                CacheTransformers.fromCache("trend_tabs", TabsResponse::class.java),
                CacheTransformers.saveToCache("trend_tabs", mHttpClient.trendTabs)
        )
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
    }

    override fun updateChannels(channels: List<TrendTabCategory>) {
        val subscriberCallback = TabChannelSubscriber()
        val channelIds = StringBuilder()
        // An empty list sends no request. Ids are joined with commas, so ids 1, 2 and 5 become
        // "1,2,5".
        if (channels.isNotEmpty()) {
            for (i in 0 until channels.size) {
                channelIds.append(channels[i].id)
                if (i < channels.size - 1) {
                    channelIds.append(",")
                }
            }
            PictureApi.httpClient.postEditedChannel(TabsResponse.ChannelIdsBody(channelIds.toString()), subscriberCallback)
        }
    }

    /**
     * Every outcome is ignored, so the channel post's result never reaches the view.
     */
    private class TabChannelSubscriber : ApiSubscriber<ApiResponse>() {
        override fun onSuccess(model: ApiResponse?) {

        }

        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String?) {
        }

        override fun onNetworkError() {
        }
    }

    private class RefreshTimeRecorder : LocationUploader.LocationCallback {
        override fun onLocationUploaded() {
            AppPreferences.lastLocationUploadTime = System.currentTimeMillis()
        }
    }

    private fun observeEvents() {
        mLocationUploader.setCallback(RefreshTimeRecorder())
        // A PageEvent for any page other than "trending" calls refreshTab(2, true) 300 ms later on
        // the main thread. The timer's own disposable is added as well.
        addDisposable(EventBus.getDefault()
                .toObservable(PageEvent::class.java)
                .subscribe({ event ->
                    if ("trending" != event.page) {
                        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    view?.refreshTab(2, true)
                                })
                    }
                }))
        // Tab refresh events and tweet posts both refresh index 1 without the refresh flag.
        addDisposable(EventBus.getDefault().toObservable(TabRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.refreshTab(1, false)
                })
        addDisposable(EventBus.getDefault().toObservable(PostTweetEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.refreshTab(1, false)
                })
        // Turns off the loading indicator at the selected page's index.
        addDisposable(EventBus.getDefault().toObservable(PageSelectEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> view?.showTabLoading(event.index, false) })
        // The event's channel value is used directly as the tab index.
        addDisposable(EventBus.getDefault()
                .toObservable(ChannelEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    view?.refreshTab(event.channel, false)
                })
    }
}
