/*
 * Builds the music-picking list adapter by registering label, song, section-header, no-more-data,
 * search-no-more-data and loading components on top of LoadMoreAdapter, which supplies the paging
 * footer.
 */
package com.quasato.lorrenia.capturelib.pickbgm.list

import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.LabelAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.NoMoreDataAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SearchNoMoreDataAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SectionHeaderAdapter
import com.lorrenia.common.adapter.LoadingAdapter

class BgmGroupAdapter(
    bgmLabelInteraction: LabelAdapter.LabelInteraction? = null,
    bgmSongInterAction: BgmSongAdapter.BgmSongInteraction? = null
) : LoadMoreAdapter() {
    /**
     * The superclass initializer runs first, so LoadMoreDelegate is already registered before
     * these six components are added.
     */
    init {
        this.setDiffEnabled(true)
        this.setChangeTracking(true)
        this.setDetectMoves(false)
        addComponent(LabelAdapter(interaction = bgmLabelInteraction))
        addComponent(BgmSongAdapter(interaction = bgmSongInterAction))
        addComponent(SectionHeaderAdapter())
        addComponent(NoMoreDataAdapter())
        addComponent(SearchNoMoreDataAdapter())
        addComponent(LoadingAdapter())
    }
}
