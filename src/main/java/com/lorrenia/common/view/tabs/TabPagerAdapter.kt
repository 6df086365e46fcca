/*
 * Adapts a list of title/Fragment pairs to a ViewPager, keeping off-screen fragments attached but
 * hidden instead of detaching them. instantiateItem and destroyItem queue add, show and hide
 * operations on one shared transaction. That transaction is opened lazily and committed
 * synchronously in finishUpdate. Fragments are found again by a tag equal to their page title.
 * setPrimaryItem tracks the current page and toggles userVisibleHint and menu visibility, so only
 * that fragment reports itself as visible.
 */
package com.lorrenia.common.view.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentTransaction
import android.view.ViewGroup

open class TabPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Null between update cycles. The first instantiateItem or destroyItem call of a cycle opens
     * it, and finishUpdate clears it.
     */
    private var transaction: FragmentTransaction? = null

    private var currentFragment: Fragment? = null

    /**
     * 使用 pair 记录第一个为标题，第二个为对应的 Fragment
     * 标题会用于生成 tag
     */
    private var pageEntries: MutableList<Pair<String, Fragment>> = mutableListOf()

    /**
     * add fragment to pageAdapter
     *
     * @param fragment Fragment
     * @param title String
     */
    fun addFragment(fragment: Fragment, title: String) {
        pageEntries.add(Pair(title, fragment))
    }

    override fun getItem(position: Int): Fragment {
        return pageEntries[position].second
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val tag = tagAt(position)
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }
        // Titles act as tags, so two pages with the same title resolve to the same fragment.
        var frg: Fragment? = fragmentManager.findFragmentByTag(tag)
        if (frg == null) {
            frg = getItem(position)
            transaction?.add(container.id, frg, tag)
        } else {
            transaction?.show(frg)
        }

        if (frg != currentFragment) {
            // Pages that are added or shown but not current stay marked invisible until
            // setPrimaryItem selects them.
            frg.userVisibleHint = false
            frg.setMenuVisibility(false)
        }

        return frg
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }
        transaction?.hide((obj as Fragment))
    }

    override fun finishUpdate(container: ViewGroup) {
        // Runs the queued operations at once and does not throw if the state has already been
        // saved.
        transaction?.commitNowAllowingStateLoss()
        transaction = null
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val frg = obj as Fragment
        if (currentFragment != frg) {
            currentFragment?.userVisibleHint = false
            currentFragment?.setMenuVisibility(false)
            frg.userVisibleHint = true
            frg.setMenuVisibility(true)
            currentFragment = frg
        }
    }

    override fun getCount(): Int {
        return pageEntries.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pageEntries[position].first
    }

    private fun tagAt(position: Int): String {
        return getPageTitle(position).toString()
    }
}
