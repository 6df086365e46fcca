/*
 * Renders the empty-result row from a fixed layout; binding reads nothing from the NoContentItem,
 * so every such row looks the same.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.BlankHolder
import com.lorrenia.quasato.search.model.NoContentItem

/**
 * 搜索结果为空adapter
 */
class BlankAdapter() : Component<BlankHolder, NoContentItem>() {
    /**
     * Intentionally empty: the inflated layout alone carries what is shown.
     */
    override fun bindViewHolder(holder: BlankHolder, model: NoContentItem) {
    }

    override fun createViewHolder(parent: ViewGroup): BlankHolder {
        return BlankHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_no_content, parent, false))
    }
}
