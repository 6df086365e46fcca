/*
 * Holds the views of one tab row and the category bound to it; the edit mode flag lives in the
 * companion, so every row shares it.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.quasato.R

class TrendTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tabName: TextView? = itemView.findViewById(R.id.tab_name)
    val addView: View? = itemView.findViewById(R.id.tv_trend_category_add)
    val delView: View? = itemView.findViewById(R.id.icon_tab_category_del)
    val sortView: View? = itemView.findViewById(R.id.icon_trend_category_sort)
    private val itemLayout: View? = itemView.findViewById(R.id.lyt_item_category)
    var category: TrendTabCategory? = null

    companion object {
        var editMode = false
    }

    /**
     * Receives row actions as the strings "ADD", "DEL", "SORT" and "SELECT" from the delegates.
     */
    interface TabItemListener {
        fun onAction(action: String, holder: TrendTabViewHolder)
        fun canEdit(): Boolean
    }
}
