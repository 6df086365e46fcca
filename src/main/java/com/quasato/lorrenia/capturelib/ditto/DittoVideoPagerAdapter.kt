/*
 * Feeds a looping pager by building a new DittoView for every requested page and binding it to the
 * DittoBean at the wrapped index. Each page is tagged with its raw position, and POSITION_NONE
 * makes the pager rebuild pages on data change.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter

class DittoVideoPagerAdapter(private val context: Context?, private val data:ArrayList<DittoBean> ) : LoopPagerAdapter() {

    override fun getPageView(position: Int, convertView: View?, container: ViewGroup?): View {
        val dittoView = DittoView(context)
        // Wraps the raw loop position onto the list; for example, position 7 over 3 beans binds
        // bean 1.
        val bean = data[position % data.size]
        dittoView.bind(bean,position)
        dittoView.tag = position
        dittoView.isClickable = true
        return dittoView
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getRealPosition(position: Int): Int {
        return if (itemCount == 0) 0 else position % count
    }



}
