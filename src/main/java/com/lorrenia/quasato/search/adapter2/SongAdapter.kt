/*
 * Provides the standard song row for search results by supplying the item_search_song view as a
 * SongHolder; BaseSearchAdapter adds click tracking and binding for SongCard models.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.SongHolder
import com.lorrenia.quasato.search.model.SongCard

open class SongAdapter(listener: BaseSearchAdapter.SongListener, keyword: String? ) : BaseSearchAdapter<SongHolder, SongCard>(listener, keyword) {

    override fun newViewHolder(parent: ViewGroup): SongHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_song, parent, false)
        return SongHolder(itemView)
    }

}
