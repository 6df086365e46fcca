/*
 * Adapts a list of ditto beans to a looping pager, building a fresh cover view for every page
 * request.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter

/**
 * desc: 页面适配器
 */

class DittoPagerAdapter(private val context: Context?, private val data: ArrayList<DittoBean>) : LoopPagerAdapter() {
    override fun getPageView(position: Int, convertView: View?, container: ViewGroup?): View {
        val view = DittoCoverView(context)
        // The modulo wraps loop positions onto the list: position 7 with 3 items shows item 1.
        // This needs a non-empty list, since a modulo by zero throws.
        view.setData(data[position % data.size])
        view.tag = position
        view.isClickable = true
        return view
    }

    override fun getItemCount(): Int = data.size

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * rebuilds them all.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
