/*
 * Supplies the header row that the presenter inserts before the default categories; the row is a
 * plain inflated layout, so binding sets nothing, and the item class carries no data because only
 * its type matches this component's model parameter.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lorrenia.quasato.R

class DefTitleDelegate : com.quavarex.lego.Component<DefTitleDelegate.TitleHolder, DefTitleDelegate.DefTitleItem>() {
    class DefTitleItem
    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView? = itemView.findViewById(R.id.item_trend_my_category)
    }

    override fun createViewHolder(parent: ViewGroup): TitleHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_category_def_title, parent, false)
        return TitleHolder(rootView)
    }

    override fun bindViewHolder(holder: TitleHolder, model: DefTitleItem) {

    }

}
