package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The list of filters or face themes to pick from while capturing.
 */
interface FilterView : BaseView {
    fun showFilters(resList: List<Any>)

    fun showError(error: Throwable)
}
