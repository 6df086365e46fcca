/*
 * Loads a song's friends ranking and pages more results into one shared list that is handed to the
 * view. loadRankings rebuilds items from scratch as a title entry followed by recordings ranked
 * from 1, and it stores the returned callback. loadMore sends that stored callback to fetch the
 * next page, continues the rank numbering from the last recording already shown, and tells the
 * view whether more pages remain. Each request's subscriber is registered through addDisposable.
 */
package com.lorrenia.quasato.sing.friends

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.SongChartBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.sing.contract.RankContract
import com.lorrenia.quasato.sing.bean.TitleBean

/**
 * Implementation of [RankContract.RankPresenter]
 */
class RankPresenterImpl : RankContract.RankPresenter() {

    private val apiClient: ApiClient = QuasaToApplication.getApplicationComponent().httpClient

    /**
     * Shared by both loads and passed whole to showList. After a successful loadRankings, index 0
     * holds the TitleBean.
     */
    private var items: MutableList<Any> = mutableListOf()
    /**
     * Paging value taken from the latest response and sent by loadMore.
     */
    private var callback = ""

    override fun loadRankings(songId: String?) {
        val subscriber = object : ApiSubscriber<SongChartBean>() {
            override fun onSuccess(data: SongChartBean) {
                items.clear()
                callback = data.callback
                // Title
                items.add(0, TitleBean(ResourceUtils.getString(R.string.sing_title_friends)))
                // Ranks start at 1, so three recordings get 1, 2 and 3.
                var i = 1
                // Rankings of Friends
                data.recordingList.forEach {
                    it.singSongRank = i
                    i++
                }
                items.addAll(data.recordingList)
                view?.showList(items)
            }

            override fun onFinish() {
                view?.finishRefresh()
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showError()
            }

            override fun onNetworkError() {
                view?.showError()
            }
        }
        apiClient.getSongChartHot(songId)
                ?.compose(CacheTransformers.ioMainTransformer())
                ?.subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    override fun loadMore() {
        val subscriber = object : ApiSubscriber<SongChartBean>() {
            private var hasMore = true

            override fun onSuccess(data: SongChartBean) {
                callback = data.callback
                // A null or empty callback marks the last page, and onFinish passes this to the
                // view.
                hasMore = !data.callback.isNullOrEmpty()
                // With nothing loaded yet, the page is dropped, although callback has already been
                // updated.
                if (items.isEmpty()) {
                    return
                } else {
                    // Continue numbering from the last ranked recording
                    var i = 0
                    // Walks back from the end to find the last Recordings item. If none is found,
                    // numbering starts from 0.
                    for (e in items.indices.reversed()) {
                        val item = items[e]
                        if (item is Recordings) {
                            i = item.singSongRank
                            break
                        }
                    }
                    // Pre-increment continues the sequence: with a last rank of 20, the new page
                    // gets 21, 22 and so on.
                    data.recordingList.forEach { it.singSongRank = ++i }
                    items.addAll(data.recordingList)
                    view?.showList(items)
                }
            }

            override fun onFinish() {
                view?.setHasMore(hasMore)
            }

            override fun onApiError(code: Int, message: String?) {
                hasMore = false
                view?.setHasMore(false)
                view?.showError()
            }

            override fun onNetworkError() {
                hasMore = false
                view?.setHasMore(false)
                view?.showError()
            }
        }
        apiClient.getSongChartMore(callback, subscriber)
        addDisposable(subscriber.getDisposable())
    }

    override fun getViewClass(): Class<*> {
        return RankPresenterImpl::class.java
    }
}
