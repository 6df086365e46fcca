package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

/**
 * 内容条数提示: the tip row of a refreshed feed.
 */
class ItemsCountTipHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mContentText: TextView by findView(R.id.txt_items_count_tip)
}
