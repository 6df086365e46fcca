/*
 * Base presenter for song lists, bound to BgmListView, which holds an optional keyword and leaves
 * loading, playback and release to subclasses.
 */
package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.BgmSongBean

abstract class BgmListPresenter : BasePresenter<BgmListView>() {

    override fun getViewClass(): Class<out BgmListView> = BgmListView::class.java

    var keyword: String? = null

    fun hasKeyword(): Boolean {
        return !keyword.isNullOrEmpty()
    }

    /**
     * isLoadMore defaults to false, which means a first load.
     */
    abstract fun loadBgmSongs(url: String, isLoadMore: Boolean = false)

    abstract fun playSong(song: BgmSongBean?)

    abstract fun release()
}
