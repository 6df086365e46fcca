/*
 * Component that renders a blank item whose height equals the status bar height, reserving that
 * much space at its place in the list. It reuses the layout of TopCardAdapter and binds nothing.
 */
package com.lorrenia.quasato.trend.adapter3

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.quasato.R

class TopCardPaddingAdapter : Component<TopCardPaddingAdapter.TopCardPaddingHolder, TopCardPaddingAdapter.TopCardPaddingModel>() {

    override fun createViewHolder(parent: ViewGroup): TopCardPaddingHolder {
        val holder = TopCardPaddingHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_top_card_padding, parent, false))
        // The height is set once at creation, not on bind, so it keeps the value read when the
        // holder was made.
        holder.itemView.setHeight(DeviceUtils.getStatusBarHeight())
        return holder
    }

    override fun bindViewHolder(holder: TopCardPaddingHolder, model: TopCardPaddingModel) {

    }

    class TopCardPaddingModel {
        /**
         * Captured once at construction from the class's default hashCode, so each instance stores
         * its own value.
         */
        @JvmField
        val hashValue = this.hashCode()
    }

    class TopCardPaddingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
