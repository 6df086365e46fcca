/*
 * Supplies the view holder for the best-match artist row by inflating item_search_artist_best;
 * BaseArtistAdapter receives the listener and keyword unchanged and does the rest.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.ArtistHolder
import com.lorrenia.quasato.search.model.ArtistCard

class ArtistBestAdapter(listener: BaseArtistAdapter.ArtistListener?, keyword: String?) : BaseArtistAdapter<ArtistHolder, ArtistCard>(listener, keyword) {
    override fun createHolder(parent: ViewGroup): ArtistHolder {
        // The view is inflated with attachToRoot false so that the list attaches it.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_artist_best, parent, false)
        return ArtistHolder(itemView)
    }
}
