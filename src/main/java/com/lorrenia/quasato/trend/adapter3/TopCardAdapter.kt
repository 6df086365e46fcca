/*
 * Component that renders a blank item with nothing to bind, its view forced to a height of 1 right
 * after inflation.
 */
package com.lorrenia.quasato.trend.adapter3

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.quasato.R

class TopCardAdapter : Component<TopCardAdapter.TopCardHolder, TopCardAdapter.TopCardModel>() {

    override fun createViewHolder(parent: ViewGroup): TopCardHolder {
        val holder = TopCardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_top_card_padding, parent, false))
        holder.itemView.setHeight(1)
        return holder
    }

    override fun bindViewHolder(holder: TopCardHolder, model: TopCardModel) {

    }

    class TopCardModel {
        /**
         * Captured once at construction from the default hashCode, so each instance stores its own
         * value.
         */
        @JvmField
        val hashValue = this.hashCode()
    }

    class TopCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
