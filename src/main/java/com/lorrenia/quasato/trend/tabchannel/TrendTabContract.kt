/*
 * Contract between the tab editor presenter and its view: list rendering and closing.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.lorrenia.framework.base.PageLoadListener

interface TrendTabContract {
    interface View2 {
        fun showItems(items: List<Any>)
        fun closeEditor()
    }

    interface Presenter : PageLoadListener
}
