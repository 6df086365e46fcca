/*
 * Shows a search section title and an optional more action; the title colour is set from a
 * resource on each bind.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchHeader

class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mTvName by lazy { itemView.findViewById<TextView>(R.id.tv_name)!! }
    val mTvMore by lazy { itemView.findViewById<TextView>(R.id.tv_more)!! }
    fun bind(item: SearchHeader) {
        mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color))
        mTvName.text = item.title
        // A null or empty action hides the more view; otherwise its text is set before it is made
        // visible, so a recycled header never shows a stale action.
        if (item.action.isNullOrEmpty()) {
            mTvMore.visibility = View.GONE
        } else {
            mTvMore.text = item.action
            mTvMore.visibility = View.VISIBLE
        }
    }
}
