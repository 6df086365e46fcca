/*
 * Pairs the rank screen's view callbacks with the presenter that loads rankings and further pages
 * for it.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class RankContract {
    interface RankView : BaseView {

        fun showList(list: List<Any>)

        fun setHasMore(hasMore: Boolean)

        fun finishRefresh()

        fun showError()
    }

    abstract class RankPresenter : BasePresenter<RankView>() {
        /**
         * songId is nullable, so the presenter has to handle a missing id.
         */
        abstract fun loadRankings(songId: String?)
        abstract fun loadMore()

    }
}
