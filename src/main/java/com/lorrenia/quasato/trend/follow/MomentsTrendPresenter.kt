/*
 * Sets up a trend tab that reports "tab_moments" as its page, title and source, and maps its feed
 * through a TrendResponseMapper built with TrendFeedOptions(true).
 */
package com.lorrenia.quasato.trend.follow

import com.lorrenia.quasato.trend.feed2.TrendFeedOptions
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper
import com.lorrenia.quasato.trend.pages.TrendTabPresenter

class MomentsTrendPresenter : TrendTabPresenter() {
    override fun onDataLoaded(trendResponseData: MutableList<Any>) {
    }

    override fun getPage() = "tab_moments"

    override fun getTitle() = "tab_moments"

    override fun getDataSource() = TrendResponseMapper(TrendFeedOptions(true))

    override fun getSource() = "tab_moments"

}
