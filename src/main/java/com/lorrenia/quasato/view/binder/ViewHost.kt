package com.lorrenia.quasato.view.binder

import android.view.View

/**
 * Something that holds a view tree (a view holder, a cell) in which views are looked up by id.
 */
interface ViewHost {
    val containerView: View?

    fun getHostView(): View = containerView ?: throw IllegalStateException("No view in ${javaClass.simpleName}")
}
