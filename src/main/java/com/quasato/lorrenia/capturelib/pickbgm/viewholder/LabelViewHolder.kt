/*
 * Binds a row that holds a nested label list. bindLabels fills this holder's own LabelAdapter, and
 * the adapter's clicks come back through onLabelClick and go on to the outer interaction.
 */
package com.quasato.lorrenia.capturelib.pickbgm.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.list.LabelAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.LabelAdapter as LabelComponent
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.entity.LabelEntity

class LabelViewHolder(item: View, private val interaction: LabelComponent.LabelInteraction?) : RecyclerView.ViewHolder(item), LabelAdapter.LabelClickListener {

    val recyclerView: RecyclerView by bindView(R.id.rcc_sublist)

    val adapter: LabelAdapter

    init {
        // Created once per holder, with this holder as the adapter's click listener.
        adapter = LabelAdapter(item.context, this)
    }

    fun bindLabels(labels: LabelEntity) {
        // A null list becomes an empty one, which clears the labels left from an earlier binding.
        adapter.setLabels(labels.list ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    override fun onLabelClick(label: LabelBean) {
        // The click is dropped when no interaction was given.
        interaction?.onLabelSelected(label)
    }

}
