/*
 * Handles play, favorite and use taps from BgmSongAdapter rows. Each tap is logged through
 * EventLogger under logPage and then passed to BgmItemCallback. A favorite tap also flips the
 * song's favorite state on the server. That request runs on the io scheduler with results on the
 * main thread, and a FavoriteModel event is posted when the response arrives. The owner should set
 * view so that the event carries the source and the log carries the search time. While view is
 * null, the source is null and search_time is logged as 0.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturefacade.bean.BgmFavorModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListView
import com.quasato.lorrenia.capturelib.pickbgm.favorite.FavoriteModel
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.BgmSearchFragment
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.general.bean.BgmSongBean

/**
 * @description: Bgm item 的交互回调
 */
class BgmItemPresenter(
    val bgmCallBack: BgmItemCallback,
    private val logPage: String
) : BgmSongAdapter.BgmSongInteraction {

    var view: BgmListView? = null

    /**
     * The tap is logged even when item is null, but only a non-null item is forwarded.
     */
    override fun onSongPlay(item: BgmSongBean?) {
        logPlay(item)
        item?.let {
            bgmCallBack.onPlay(it)
        }
    }

    override fun onSongDelete(item: BgmSongBean?) {
        item?.let { song ->
            logFavorite(song)
            // Logging happens before this check, so an offline tap is still tracked even though no
            // request is sent.
            if (!NetworkUtil.isNetworkAvailable(App.INSTANCE)) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.capture_bgm_favorite_net_error))
                return
            }
            val subscriber = object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(model: ApiResponse) {
                    // The request sent the opposite of isFavor. While isFavor is still unchanged,
                    // true here means the song was just removed from favorites.
                    if (song.isFavor.isTrue()) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.capture_remove_favorite))
                    } else {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.capture_add_favorite))
                    }
                    bgmCallBack.onFavorite(song)
                }

                override fun onFinish() {
                }

                override fun onApiError(code: Int, message: String?) {
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.capture_bgm_favorite_net_error))
                }
            }
            // Sends the negation of the current state. For example, a song with isFavor true is
            // sent as false.
            CaptureApiHolder.captureApi.updateBgmFavorState(BgmFavorModel(song.bgmId, !song.isFavor.isTrue()))
                .compose(CacheTransformers.getIoMainTransformer())
                .doOnNext {
                    // doOnNext runs for each emitted response before it reaches the subscriber.
                    EventBus.getInstance().post(FavoriteModel(song, view?.getSource()))
                }
                .subscribe(subscriber)
        }
    }

    /**
     * The tap is logged even for a null item, and only a non-null item reaches onUse.
     */
    override fun onSongUse(item: BgmSongBean?) {
        logUse(item)
        item?.let {
            bgmCallBack.onUse(it)
        }
    }

    private fun logFavorite(item: BgmSongBean?) {
        // The action reflects the state before the toggle: a song not yet favorited logs
        // favor_btn, otherwise unfavor_btn.
        val action = if (item?.isFavor.isTrue().not()) {
            "favor_btn"
        } else {
            "unfavor_btn"
        }
        EventLogger.getInstance().trackClick(logPage, action, null, buildLogParams(item))
    }

    private fun logUse(item: BgmSongBean?) {
        EventLogger.getInstance().trackClick(logPage, "use_btn", null, buildLogParams(item))
    }

    private fun logPlay(item: BgmSongBean?) {
        // Play taps are tracked only on the bgm_search page, and there the action is always
        // search_result_play.
        if (logPage == "bgm_search") {
            val action = when (logPage) {
                "bgm_search" -> "search_result_play"
                else -> "use_btn"
            }
            EventLogger.getInstance().trackClick(logPage, action, null, buildLogParams(item))
        }
    }

    /**
     * Always includes song_id and song_name. On bgm_search it also adds the shared
     * BgmSearchFragment.keyword and the view's search time, which falls back to 0 when view is
     * null.
     */
    private fun buildLogParams(item: BgmSongBean?): MutableMap<String, Any?> {
        return MapUtils.buildMap(
            "song_id", item?.bgmId,
            "song_name", item?.song
        ).apply {
            if (logPage == "bgm_search") {
                put("keyword", BgmSearchFragment.keyword)
                put("search_time", view?.getSearchTime() ?: 0)
            }
        }
    }

    /**
     * Implemented by the owner to act on a song after its tap has been logged. Every method
     * receives only non-null songs.
     */
    interface BgmItemCallback {
        fun onUse(item: BgmSongBean)

        fun onPlay(item: BgmSongBean)

        fun onFavorite(item: BgmSongBean)
    }
}
