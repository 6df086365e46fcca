/*
 * Shows a fixed footer below a search section. createHolder inflates search_all_section_footer
 * into a PlaceholderHolder, and binding takes no data from the SectionFooterModel.
 */
package com.lorrenia.quasato.search.adapter2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.PlaceholderHolder
import com.lorrenia.quasato.search.model.SectionFooterModel

class SectionFooterAdapter : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The non-null assertion throws if the parent is null.
        return createHolder(parent!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        // The casts still run, so a holder or model of another type throws here even though
        // bindItem ignores both.
        bindItem(holder as PlaceholderHolder, model as SectionFooterModel)
    }

    /**
     * 用 [RecyclerView.Adapter.notifyItemChanged] 或者 [RecyclerView.Adapter.notifyItemRangeChanged]时可直接执行此方法
     */
    fun bindItem(holder: PlaceholderHolder, model: SectionFooterModel) {
    }

    fun createHolder(parent: ViewGroup): PlaceholderHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_all_section_footer, parent, false)
        return PlaceholderHolder(itemView)
    }
}
