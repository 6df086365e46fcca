/*
 * Tab fragment that reads its trend_tabs category and topic_id from the arguments in onCreate and
 * hands the category to its presenter.
 */
package com.lorrenia.quasato.trend.feed

import android.os.Bundle
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

abstract class TrendTabFragment : TopicFeedFragment(){

    private var tabCategory: TrendTabCategory? = null
    private var topicId: String? = null

    /**
     * Returns the topic_id argument; it is null before onCreate or when the argument is absent.
     */
    protected fun getSwipeRefreshLayout(): String? {
        return topicId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var category: TrendTabCategory? = null
        arguments?.run {
            category = getParcelable("trend_tabs")
            topicId = getString("topic_id")
        }
        tabCategory = category
        // Throws ClassCastException unless the presenter is a TrendTabFeedPresenter.
        with(presenter as TrendTabFeedPresenter) {
            setTabCategory(category)
        }
    }

    override fun getPageName(): String? {
        return tabCategory?.key
    }

}
