package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.fragment.mvp.BasePresenter

/**
 * Loads the filters or the face themes for [FilterView] and marks the one picked.
 */
abstract class BaseFilterPresenter : BasePresenter<FilterView>() {

    override fun getViewClass(): Class<*> {
        return FilterView::class.java
    }

    abstract fun loadFilters(currentSelectId: Int)

    abstract fun loadThemes(currentSelectId: Int)

    /** Marks the item at [selectId] as the selected one and shows the list again. */
    abstract fun updateSelection(data: List<Any>, selectId: Int)
}
