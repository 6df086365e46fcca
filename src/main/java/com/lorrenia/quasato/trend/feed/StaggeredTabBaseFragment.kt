/*
 * Reads the tab category and topic id from fragment arguments on creation, passes the category to
 * the presenter, and uses its key as the page name.
 */
package com.lorrenia.quasato.trend.feed

import android.os.Bundle
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

abstract class StaggeredTabBaseFragment : TrendBaseFragment() {
    private var tabCategory: TrendTabCategory? = null
    private var topicId: String? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        val category = arguments?.getParcelable<TrendTabCategory>("trend_tabs")
        topicId = arguments?.getString("topic_id")
        // The next cast requires the presenter to be a TrendTabFeedPresenter.
        tabCategory = category
        (presenter as TrendTabFeedPresenter).setTabCategory(tabCategory)
    }

    override fun getPageName(): String? {
        return tabCategory?.key
    }
}
