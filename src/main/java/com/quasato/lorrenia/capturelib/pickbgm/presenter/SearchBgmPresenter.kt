/*
 * Loads BGM songs for a category URL, either as a fresh page or appended for load-more, and runs
 * keyword searches, wrapping each response item in BgmSongAdapter.BgmSongModel for the view. Both
 * paths store the response's callback value in keyword. A search also keeps its own disposable, so
 * a new search or cancelRequest drops the previous one. Completion calls finishLoading, and any
 * failure calls showError.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListView
import com.quasato.lorrenia.capturelib.pickbgm.response.SongListResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import io.reactivex.disposables.Disposable

/**
 * 加载分类Bgm歌曲列表
 */
class SearchBgmPresenter : BgmPlayerPresenter() {

    private var searchDisposable: Disposable? = null

    /**
     * isLoadMore is only passed on to bindModel, which chooses between appending and replacing the
     * list.
     */
    override fun loadBgmSongs(url: String, isLoadMore: Boolean) {
        val callback = object : ApiSubscriber<SongListResponse>() {
            override fun onSuccess(model: SongListResponse) {
                bindModel(model, isLoadMore)
            }

            override fun onFinish() {
                view?.finishLoading()
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError()
            }

            override fun onNetworkError() {
                view?.showError()
            }
        }
        CaptureApiHolder.captureApi.getCategoryBgm(url)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }


    /**
     * 展示搜索歌曲列表
     */
    fun searchBgm(key: String) {
        val callback = object : ApiSubscriber<SongListResponse>() {
            override fun onSuccess(model: SongListResponse) {
                keyword = model.getCallback()
                // A search always replaces the whole page; only the category path can append.
                view?.showSongsPage(
                    model.getItems()?.map { BgmSongAdapter.BgmSongModel(it) } ?: arrayListOf()
                )
            }

            override fun onFinish() {
                view?.finishLoading()
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError()
            }

            override fun onNetworkError() {
                view?.showError()
            }
        }
        // Disposing the previous search first stops an older response from arriving later and
        // overwriting the results for this newer key.
        cancelRequest()
        CaptureApiHolder.captureApi.searchBgm(key)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        searchDisposable = callback.disposable
        addDisposable(searchDisposable)
    }

    fun cancelRequest(){
        // Setting the field to null makes repeated calls do nothing.
        searchDisposable?.dispose()
        searchDisposable=null
    }
    private fun bindModel(model: SongListResponse?, isLoadMore: Boolean) {
        keyword = model?.getCallback()
        if (isLoadMore) {
            // When the model or its items are null, an empty list is sent, so a load-more appends
            // nothing and a first page shows empty.
            view?.showSongs(model?.getItems()?.map { BgmSongAdapter.BgmSongModel(it) } ?: emptyList())
        } else {
            view?.showSongsPage(
                model?.getItems()?.map { BgmSongAdapter.BgmSongModel(it) } ?: emptyList()
            )
        }
    }
}
