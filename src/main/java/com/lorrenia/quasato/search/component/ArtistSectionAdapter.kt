/*
 * Builds the artist rows of a search result section: the listener and keyword pass straight to
 * BaseArtistAdapter, and this class only picks each row's holder and layout.
 */
package com.lorrenia.quasato.search.component

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.adapter2.BaseArtistAdapter
import com.lorrenia.quasato.search.holder.ArtistHolder
import com.lorrenia.quasato.search.model.ArtistItem

class ArtistSectionAdapter(listener: BaseArtistAdapter.ArtistListener?, keyWord: String?) :
    BaseArtistAdapter<ArtistHolder, ArtistItem>(listener, keyWord) {
    override fun createHolder(parent: ViewGroup): ArtistHolder {
        // Passing false gives the row the parent's layout params without adding it to the parent.
        return ArtistHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_aritst, parent, false))
    }
}
