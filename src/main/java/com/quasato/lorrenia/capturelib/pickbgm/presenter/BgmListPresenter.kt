/*
 * Loads a page of background-music entries from a url and turns the response into one flat list of
 * section headers, label entities and song models for the view. loadBgmSongs subscribes to the api
 * call, mapped with ChaosMapper and composed with ioMainTransformer, and passes each result to
 * buildDataList. Api and network errors both show the error state, and finishLoading is called
 * from onFinish. buildDataList also records the bgm id of the song block it meets.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter.BgmSongModel
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SectionHeaderAdapter.Model as SectionHeaderModel
import com.quasato.lorrenia.capturelib.pickbgm.containertype.ChaosMapper
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.general.entity.BgmSongEntity
import com.lorrenia.quasato.general.entity.LabelEntity
import com.lorrenia.quasato.general.entity.SubListEntity

class BgmListPresenter : BgmPlayerPresenter() {
    /** The bgm id of the last song block loaded; null after an empty response. */
    private var currentBgmId: String? = null

    override fun loadBgmSongs(url: String, isLoadMore: Boolean) {
        val subscriberCallback = object : ApiSubscriber<List<SubListEntity<*>>>() {
            override fun onSuccess(model: List<SubListEntity<*>>) {
                buildDataList(model, isLoadMore)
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
        CaptureApiHolder.captureApi.getBgmSongs(url)
            .map(ChaosMapper())
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(subscriberCallback)
        addDisposable(subscriberCallback.disposable)

    }

    private fun buildDataList(model: List<SubListEntity<*>>, isLoadMore: Boolean) {
        // Items follow the response order; entity types other than LabelEntity and BgmSongEntity
        // add nothing.
        val datas = mutableListOf<Any>()
        if (CollectionUtils.isEmpty(model)) {
            currentBgmId = null
        }

        model.forEach {
            when (it) {
                is LabelEntity -> {
                    // A label block with an empty list adds neither its category header nor
                    // itself.
                    if (!CollectionUtils.isEmpty(it.list)) {
                        datas += createHeader(ResourceUtils.getString(R.string.capture_bgm_category))
                        // The label entity itself goes into the list, not models built from its
                        // entries.
                        datas += it
                    }
                }
                is BgmSongEntity -> {
                    // Set even when the song list is empty; with several song blocks the last one
                    // wins.
                    currentBgmId = it.bgmId
                    if (!CollectionUtils.isEmpty(it.list)) {
                        // The hot-song header goes only at the top of a first page and never in
                        // the favorite list, so appended pages carry no repeated header.
                        if (isLoadMore.not() && view?.isFavoriteList().isTrue().not()) {
                            datas += createHeader(ResourceUtils.getString(R.string.capture_bgm_hot_song))
                        }
                        // Each song entry is wrapped in its own BgmSongModel.
                        datas.addAll(it.list.orEmpty().map { BgmSongModel(it) })
                    }
                }
            }
        }

        // The same list is built either way; load-more results go to showSongs and first pages to
        // showSongsPage.
        if (isLoadMore) {
            view?.showSongs(datas)
        } else {
            view?.showSongsPage(datas)
        }
    }

    private fun createHeader(text: String) = SectionHeaderModel(text)
}
