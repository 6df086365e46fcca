/*
 * Feeds a ViewPager one BgmTabFragment per TabBean in tabs. Each page is titled with the tab name,
 * and the fragment is handed its tab whenever the pager instantiates that position.
 */
package com.quasato.lorrenia.capturelib.pickbgm.list

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.BgmTabFragment
import com.lorrenia.quasato.general.bean.TabBean
import java.util.concurrent.CopyOnWriteArrayList

class BgmTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tag = javaClass.simpleName

    /**
     * Assigning a new list refreshes the pager at once, and a null list yields zero pages.
     */
    var tabs: CopyOnWriteArrayList<TabBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = tabs?.size ?: 0

    /**
     * Reporting every page as gone makes the pager rebuild its pages after notifyDataSetChanged
     * instead of keeping stale ones.
     */
    override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = tabs?.get(position)?.name ?: ""

    override fun getItem(position: Int): Fragment = BgmTabFragment.newInstance()

    /**
     * FragmentPagerAdapter can hand back an existing fragment without calling getItem, so the tab
     * is set on every call.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as BgmTabFragment
        tabs?.getOrNull(position)?.let {
            fragment.setTab(it)
        }
        return fragment
    }
}
