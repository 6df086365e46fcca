/*
 * Supplies trend tab fragments to a view pager from the categories list and picks the fragment
 * type by category id. Setting categories notifies the pager. Because getItemPosition always
 * answers POSITION_NONE, every page is rebuilt through getItem, which records each new fragment in
 * fragmentCache by position. The companion builds the two fixed default tabs and maps tab ids to
 * list positions.
 */
package com.lorrenia.quasato.trend.pages

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import com.lorrenia.framework.network.NetworkManager
import com.lorrenia.framework.network.interceptor.UrlPlaceholderInterceptor
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.trend.tabs.TrendChannelFragment
import com.lorrenia.quasato.trend.tabs.TrendFollowingFragment
import com.lorrenia.quasato.trend.tabs.TrendPopularFragment
import com.lorrenia.quasato.trend.tabchannel.TrendDiyCategory
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import java.util.ArrayList
import java.util.WeakHashMap

/**
 * # TrendTabPagerAdapter
 * Trend 页面的 Fragment 适配器
 */
open class TrendTabPagerAdapter(fm: FragmentManager, primaryIndex: Int) : BaseFragmentPagerAdapter(fm, primaryIndex) {

    companion object {
        /**
         * The braced placeholders are filled by UrlPlaceholderInterceptor when each default tab's
         * URL is built.
         */
        private val feedApiUrl = NetworkManager.getBaseUrl() + "/api/v17/android/{flavor}/{language}/phone/{density}"

        fun createDefaultTabs(): ArrayList<TrendTabCategory> {
            val tabs = ArrayList<TrendTabCategory>()
            val followingTab = TrendDiyCategory()
            // Ids 1 and 2 are the ids that getItem maps to the following and popular fragments.
            followingTab.id = 1
            followingTab.name = "following"
            followingTab.callback = UrlPlaceholderInterceptor.replaceUrlPlaceholders(feedApiUrl + "/sm/feeds/following")
            followingTab.isFixed = true
            followingTab.key = "Following"
            val allTab = TrendDiyCategory()
            allTab.id = 2
            allTab.name = "popular"
            allTab.callback = UrlPlaceholderInterceptor.replaceUrlPlaceholders(feedApiUrl + "/sm/feeds/channel?channel_id=2")
            allTab.isFixed = true
            allTab.key = "Popular"
            tabs.add(followingTab)
            tabs.add(allTab)
            return tabs
        }

        /**
         * Unknown ids and null lists give 0. With ids [1, 2, 7], id 7 gives 2 and id 9 gives 0.
         */
        fun findTabPosition(tabList: List<TrendTabCategory>?, tabId: Int): Int {
            val count = tabList?.size ?: 0
            for (i in 0 until count) {
                if (tabId == tabList?.get(i)?.id) return i
            }
            return 0
        }
    }

    var categories: List<TrendTabCategory>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var fragmentManager2: FragmentManager = fm
    private var primaryIndex = primaryIndex
    val fragmentCache = WeakHashMap<Int, Fragment>()

    override fun getItem(position: Int): Fragment? {
        val fragment = when (categories?.get(position)?.id) {
            1 -> TrendFollowingFragment.newInstance(categories?.get(position))
            2 -> TrendPopularFragment.newInstance(categories?.get(position))
            else -> TrendChannelFragment.newInstance(categories?.get(position))
        }
        // The entry for a position is replaced each time the pager asks for it. Being a
        // WeakHashMap, its lookups can return null.
        fragmentCache[position] = fragment
        return fragment
    }

    fun getCachedFragment(position: Int): Fragment? = when {
        // Positions past the end fall back to the first page: position 5 with 3 categories returns
        // fragmentCache[0].
        position >= count -> fragmentCache[0]
        else -> fragmentCache[position]
    }

    override fun getCount(): Int = categories?.size ?: 0

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories?.get(position)?.name
    }

    /**
     * The position is used when the category has no id.
     */
    override fun getItemId(position: Int): Long {
        return (categories?.get(position)?.id ?: position).toLong()
    }

    /**
     * Unlike indexOfTabId, a missing id returns -2 rather than 0.
     */
    fun indexOfCategory(tab: TrendTabCategory): Int {
        repeat(count) { i ->
            if (categories?.get(i)?.id == tab.id) return i
        }
        return -2
    }

    fun indexOfTabId(tabId: Int): Int {
        return findTabPosition(categories, tabId)
    }
}
