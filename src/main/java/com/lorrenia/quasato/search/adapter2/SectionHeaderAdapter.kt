/*
 * Draws a section header in search results. createHolder inflates search_section_header into a
 * BestSectionHolder, and binding passes the TitleHolder model to the holder's bind without any
 * keyword.
 */
package com.lorrenia.quasato.search.adapter2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.BestSectionHolder
import com.lorrenia.quasato.search.model.TitleHolder

class SectionHeaderAdapter : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The non-null assertion throws if the parent is null.
        return createHolder(parent!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        // Models routed here must be TitleHolder and holders must be BestSectionHolder, or the
        // cast throws.
        bindItem(holder as BestSectionHolder, model as TitleHolder)
    }

    /**
     * 用 [RecyclerView.Adapter.notifyItemChanged] 或者 [RecyclerView.Adapter.notifyItemRangeChanged]时可直接执行此方法
     */
    fun bindItem(holder: BestSectionHolder, model: TitleHolder) {
        holder.bind(model)
    }

    fun createHolder(parent: ViewGroup): BestSectionHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_section_header, parent, false)
        return BestSectionHolder(itemView)
    }
}
