/*
 * Loads a page of background songs from the given url and feeds them to the view. The request runs
 * on the io scheduler with results on the main thread, and its disposable is registered through
 * addDisposable. API errors and network errors both show the error state, and onFinish always ends
 * loading.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.response.SongListResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers

class SongListPresenter : BgmPlayerPresenter() {

    override fun loadBgmSongs(url: String, isLoadMore: Boolean) {
        val subscriber = object : ApiSubscriber<SongListResponse>() {
            override fun onSuccess(model: SongListResponse) {
                handleResult(model, isLoadMore)
            }

            override fun onFinish() {
                view?.finishLoading()
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showError()
            }

            override fun onNetworkError() {
                view?.showError()
            }
        }
        CaptureApiHolder.captureApi.getCategoryBgm(url)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }


    private fun handleResult(model: SongListResponse?, isLoadMore: Boolean) {
        // The response callback string becomes the presenter's keyword and may be null.
        keyword = model?.getCallback()
        val songs = model?.getItems()?.map {
            BgmSongAdapter.BgmSongModel(it)
        } ?: emptyList()
        // A null response or null items gives an empty list. Load-more results go to showSongs,
        // and a first load goes to showSongsPage with isReload left false.
        if (isLoadMore) {
            view?.showSongs(songs)
        } else {
            view?.showSongsPage(songs)
        }
    }
}
