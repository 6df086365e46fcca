/*
 * Shows a best-match section title. The colour is set from a resource on each bind, before the
 * title text.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.TitleHolder

class BestSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mTvName by lazy { itemView.findViewById<TextView>(R.id.tv_name)!! }
    fun bind(item: TitleHolder) {
        mTvName.setTextColor(ResourceUtils.getColor(R.color.search_best_section_title_text_color))
        mTvName.text = item.title
    }
}
