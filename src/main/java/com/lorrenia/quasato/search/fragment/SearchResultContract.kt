package com.lorrenia.quasato.search.fragment

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.log.api.LogParams

/**
 * The "all" tab of the search results: the first page comes with the search answer, the presenter
 * pages the posts that follow it.
 */
interface SearchResultContract {

    interface SearchFragmentContract : BaseView {
        /**
         * A page arrived: stops the list if it is already at its end.
         */
        fun stopScrollAtEnd()

        /**
         * No more pages: drops the loading row.
         */
        fun removeLoadingMore()

        fun appendModels(models: List<Any>)

        /**
         * A request ended: checks again shortly whether another page is needed.
         */
        fun scheduleLoadMore()
    }

    abstract class SearchFragmentPresenter : BasePresenter<SearchFragmentContract>(), LogParams {
        abstract fun loadMore()
    }
}
