/*
 * Renders each LabelEntity as a row that holds its own two-column grid. createHolder inflates the
 * row and sets up the grid's layout manager and the holder's inner adapter, once per created
 * holder. Binding then passes the whole entity to the holder, and label selections reach the
 * interaction given to the constructor.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.viewholder.LabelViewHolder
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.entity.LabelEntity

class LabelAdapter(private val interaction: LabelInteraction?) : Component<LabelViewHolder, LabelEntity>() {
    override fun createViewHolder(group: ViewGroup?): LabelViewHolder {
        // A null group throws NullPointerException here.
        return createHolder(group!!)
    }

    override fun bindViewHolder(viewHolder: LabelViewHolder, model: LabelEntity) {
        bindLabel(viewHolder, model)
    }

    fun bindLabel(viewHolder: LabelViewHolder, model: LabelEntity) {
        viewHolder.bindLabels(model)
    }

    fun createHolder(parent: ViewGroup): LabelViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.capturelib_item_label, parent, false)
        val viewHolder = LabelViewHolder(root, interaction)
        // The grid is configured here rather than in bindLabel, so a recycled holder keeps its
        // setup and it is not rebuilt on every bind; span count 2 puts labels in two columns.
        viewHolder.recyclerView.layoutManager = GridLayoutManager(viewHolder.itemView.context, 2)
        viewHolder.recyclerView.adapter = viewHolder.adapter
        return viewHolder
    }

    interface LabelInteraction {
        fun onLabelSelected(data: LabelBean)
    }
}
