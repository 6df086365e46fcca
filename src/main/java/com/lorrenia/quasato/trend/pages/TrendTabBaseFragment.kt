/*
 * In onCreate, reads a tab category and topic id from the fragment arguments and hands the
 * category to the presenter. The presenter must be a TrendTabPresenter, or the cast throws. The
 * page name is the category key, and both values are exposed through protected getters.
 */
package com.lorrenia.quasato.trend.pages

import android.os.Bundle
import com.lorrenia.quasato.trend.list.TrendListFragment
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

abstract class TrendTabBaseFragment : TrendListFragment() {

    private var category: TrendTabCategory? = null

    // 话题ID
    private var topicId: String? = null

    protected val tweetVideoPresenter: TrendTabCategory?
        get() = category

    protected val tweetImagePresenter: String?
        get() = topicId

    override fun getPageName(): String? {
        return category?.key
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the argument is missing the category is null, so the presenter falls back to its
        // defaults.
        category = arguments?.getParcelable("trend_tabs")
        topicId = arguments?.getString("topic_id")
        (presenter as TrendTabPresenter).setTabCategory(category)
    }
}
