/*
 * Shows a divider row in a list. Each bind writes the model's title and description into the
 * holder's two text views, and the layout comes from the inflated resource.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.SplitLineModel
import com.lorrenia.quasato.trend.card.SplitLineViewHolder

class SplitLineBinder : Component<SplitLineViewHolder, SplitLineModel>() {

    override fun createViewHolder(parent: ViewGroup): SplitLineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_split_line, parent, false)
        return SplitLineViewHolder(view)
    }

    override fun bindViewHolder(holder: SplitLineViewHolder, model: SplitLineModel) {
        // Both fields are rewritten on every bind, so a recycled holder never keeps the previous
        // row's text.
        holder.titleView.text = model.title
        holder.descView.text = model.desc
    }
}
