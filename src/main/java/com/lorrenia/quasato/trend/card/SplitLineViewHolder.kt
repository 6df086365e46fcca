/*
 * Exposes the title and description views of a divider row through findView delegates. The binder
 * that uses it sets their text.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

/**
 * 分割线: title and description of a divider row.
 */
class SplitLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView by findView(R.id.txt_split_line_title)
    val descView: TextView by findView(R.id.txt_split_line_desc)
}
