/*
 * Defines the view and presenter pair for the trend tab strip: the presenter loads the tab list
 * and saves channel order, and the view shows tabs, loading flags and refreshes by tab index.
 */
package com.lorrenia.quasato.trend.main

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

class TrendTabContract {

    interface TrendTabView : BaseView {
        fun showTabs(channels: List<TrendTabCategory>?)
        fun showTabLoading(index: Int, isShowLoading: Boolean)
        fun refreshTab(index: Int, isRefresh: Boolean)
    }

    abstract class TrendTabPresenter : BasePresenter<TrendTabView>() {
        abstract fun fetchTabs()
        abstract fun updateChannels(channels: List<TrendTabCategory>)
        abstract fun stop()
    }

}
