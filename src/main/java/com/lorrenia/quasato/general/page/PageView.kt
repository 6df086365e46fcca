package com.lorrenia.quasato.general.page

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The view of a paged list: it shows what the presenter loaded (items is the whole list so far),
 * the empty and loading states, and load errors.
 */
interface PageView : BaseView {
    fun onDataLoaded(items: List<Any>, hasMore: Boolean)

    fun onShowEmpty()

    fun onShowLoading()

    fun onLoadError(error: String)
}
