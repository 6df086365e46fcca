/*
 * Renders a default, not-yet-added category as a tab row: it inflates the shared tab layout, shows
 * only the add control and sends its click to the listener as an "ADD" action carrying the holder.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R

class DefCategoryDelegate(val listener: TrendTabViewHolder.TabItemListener) : com.quavarex.lego.Component<TrendTabViewHolder, TrendDefCategory>() {
    override fun createViewHolder(parent: ViewGroup): TrendTabViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tab_category, parent, false)
        return TrendTabViewHolder(rootView)
    }

    override fun bindViewHolder(holder: TrendTabViewHolder, model: TrendDefCategory) {

        holder.tabName?.text = model.name
        holder.category = model

        // Default rows never show delete or sort, whatever the edit mode is.
        holder.addView?.visibility = View.VISIBLE
        holder.delView?.visibility = View.GONE
        holder.sortView?.visibility = View.GONE

        holder.addView?.setOnClickListener {
            listener.onAction("ADD", holder)
        }

    }
}
