/*
 * Supplies one TweetGridFragment per tab and rebuilds the pages whenever the tab list is replaced.
 * Created fragments are kept in a weakly held map by position so callers can reach them through
 * getFragment, which may return null.
 */
package com.lorrenia.quasato.detail.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.detail.ui.TweetGridFragment
import com.lorrenia.quasato.general.bean.TabBean
import java.util.WeakHashMap

class TabPagerAdapter(private var fm: FragmentManager) : BaseFragmentPagerAdapter(fm, 0) {

    var tabs: List<TabBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val fragmentCache: WeakHashMap<Int, Fragment> = WeakHashMap()
    override fun getCount(): Int {
        return tabs?.size ?: 0
    }

    /**
     * Returning POSITION_NONE for every page makes each notifyDataSetChanged recreate all pages
     * instead of reusing them.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs?.get(position)?.name
    }

    override fun getItemId(position: Int): Long {
        return tabs?.get(position)?.hashCode()?.toLong() ?: 0L
    }

    /**
     * Each created fragment is cached under its position, replacing any earlier entry.
     */
    override fun getItem(position: Int): Fragment {
        return TweetGridFragment.newInstance(tabs?.get(position)).also {
            fragmentCache[position] = it
        }
    }

    /**
     * A position at or past the count falls back to page 0; for example, with 3 tabs, position 5
     * returns the fragment cached for position 0.
     */
    fun getFragment(position: Int): Fragment? {
        return if (position >= count) {
            fragmentCache[0]
        } else {
            fragmentCache[position]
        }
    }
}
