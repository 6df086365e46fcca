/*
 * Supplies blank, clickable full-size pages to the looping pager, one per entry in data; the
 * strings themselves are never displayed.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter as BaseLoopPagerAdapter

class LoopPagerAdapter(
        private var context: Context?,
        private var data: List<String>
) : BaseLoopPagerAdapter() {
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A new View is built on every call and convertView is ignored. Making it clickable lets the
     * page consume touches.
     */
    override fun getPageView(position: Int, convertView: View?, container: ViewGroup?): View {
        val view = View(context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams
        view.isClickable = true
        return view
    }


}
