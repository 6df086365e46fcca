/*
 * Feeds the entry-page fragments to a pager, serving them in reverse order under right-to-left
 * layouts.
 */
package com.lorrenia.quasato.profile.newentrance.entrance

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils

class EntryPagerAdapter(fm: FragmentManager?, fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {

    private var fragments = fragmentList;

    override fun getItem(position: Int): Fragment {
        return if (ResourceUtils.isRtl()) {
            // With three fragments, position 0 gives fragments[2] and position 2 gives
            // fragments[0].
            fragments[fragments.size - position - 1]
        } else {
            fragments[position]
        }
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }
}
