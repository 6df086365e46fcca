/*
 * Provides the best-match song row, which behaves like the plain song adapter but inflates
 * item_search_song_best and binds SongItem models through BaseSearchAdapter's click tracking and
 * binding.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.SongHolder
import com.lorrenia.quasato.search.model.SongItem

class SongBestAdapter(listener: BaseSearchAdapter.SongListener, keyword: String?) : BaseSearchAdapter<SongHolder, SongItem>(listener, keyword) {
    override fun newViewHolder(parent: ViewGroup): SongHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_song_best, parent, false)
        return SongHolder(itemView)
    }
}
