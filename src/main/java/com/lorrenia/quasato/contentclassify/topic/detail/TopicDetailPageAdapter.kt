/*
 * Supplies one fragment per tab for the topic screen. The fragment class is picked by the list
 * type taken from the topic response. Each created fragment is stored in the inherited
 * fragmentCache under its position.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.lorrenia.quasato.trend.pages.TrendTabPagerAdapter

class TopicDetailPageAdapter(private val fm: FragmentManager,
                             private val primaryIndex: Int = 0,
                             private val topicId: String?): TrendTabPagerAdapter(fm, primaryIndex) {
    companion object {
        private const val LIST_TYPE_DEFAULT = 0
        private const val LIST_TYPE_TREND = 1
    }

    /**
     * Only value 1 selects the trend fragment and any other value falls back to the default.
     * Fragments already created keep the type in effect when they were made.
     */
    private var listType: Int = LIST_TYPE_DEFAULT

    fun setListType(listType: Int) {
        this.listType = listType
    }

    override fun getItem(position: Int): Fragment {
        return createFragment(position).also {
            fragmentCache.put(position, it)
        }
    }

    private fun createFragment(position: Int): Fragment {
        return when (listType) {
            // If categories is null, null is passed as the category to newInstance.
            LIST_TYPE_TREND-> TopicDetailTrendFragment.newInstance(categories?.get(position), topicId)
            else -> TopicDetailFragment.newInstance(categories?.get(position), topicId)
        }
    }
}
