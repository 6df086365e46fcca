/*
 * Builds a trend-tab fragment for one topic. The factory puts the tab category and the topic id
 * into the arguments bundle, a PopularFooterPresenter drives the list, and the page parameters
 * carry a topic_id entry.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import android.os.Bundle
import com.lorrenia.quasato.trend.feed.TrendTabFragment
import com.lorrenia.quasato.popular.PopularFooterPresenter
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

class TopicDetailFragment : TrendTabFragment() {

    companion object Factory {
        fun newInstance(tabCategory: TrendTabCategory?, topicId: String?): TopicDetailFragment {
            val subFragment = TopicDetailFragment()
            val args = Bundle()
            args.putParcelable("trend_tabs", tabCategory)
            args.putString("topic_id", topicId)
            subFragment.arguments = args
            return subFragment
        }
    }

    override fun createPresenter(): PopularFooterPresenter {
        return PopularFooterPresenter()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPageParams(): Map<String, Any>? = hashMapOf<String, Any?>().also {
        // A null or empty getSwipeRefreshLayout() result stores null under topic_id. The unchecked
        // cast lets that null value pass as Map<String, Any>.
        it["topic_id"] = getSwipeRefreshLayout()?.takeIf { it.isNotEmpty() }
    } as Map<String, Any>

}
