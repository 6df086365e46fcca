/*
 * Defines what a song-list screen offers its presenter: empty, error and loaded states, ending the
 * loading indicator, and each song's ready, playing or failed playback state.
 */
package com.quasato.lorrenia.capturelib.pickbgm.contract

import android.support.v4.widget.SwipeRefreshLayout
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.BgmSongBean

interface BgmListView : BaseView {
    fun showEmptyState()

    fun finishLoading()

    /**
     * SongListPresenter calls this for load-more results and calls showSongsPage for a first load.
     */
    fun showSongs(models: List<Any>)

    fun showSongsPage(models: List<Any>, isReload: Boolean = false)

    fun showError()

    fun isFavoriteList(): Boolean

    fun getRefreshLayout(): SwipeRefreshLayout?

    fun getSource(): String?

    fun getSearchTime(): Long

    fun showSongReady(song: BgmSongBean?)

    fun showSongPlaying(song: BgmSongBean?)

    fun showSongError(song: BgmSongBean?)
}
