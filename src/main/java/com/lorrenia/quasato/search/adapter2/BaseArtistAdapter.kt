/*
 * Generic base for artist rows in search results: subclasses supply only createHolder, and this
 * class adds tag-based binding and click handling on top. bindViewHolder stores the model under
 * R.id.key_model and has the holder render it with the keyword. A click reads that tag, logs a
 * search_item_artist click with the artist id, keyword, search key and position, then passes the
 * wrapped SearchArtist to the listener.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchArtist
import com.lorrenia.quasato.search.holder.ArtistHolder
import com.lorrenia.quasato.search.model.ArtistWrapper

/**
 * 搜索结果-艺人 adapter
 */
abstract class BaseArtistAdapter<VH : ArtistHolder, VM : ArtistWrapper>(
    val listener: ArtistListener?,
    val keyWord: String?
) : Component<VH, VM>() {
    override fun bindViewHolder(holder: VH, model: VM) {
        holder.apply {
            // The listener set in createViewHolder reads this tag, so it always sees the model
            // most recently bound to this holder.
            itemView.setTag(R.id.key_model, model)
            bind(model, keyWord)
        }

    }

    override fun createViewHolder(parent: ViewGroup): VH {
        // The click listener is attached once per created holder, not on every bind.
        val holder = createHolder(parent).apply {
            itemView.setOnClickListener {
                // A row that was never bound has no tag, so clicking it does nothing.
                getModel(it, R.id.key_model)?.let {
                    val artist = it.value
                    EventLogger.getInstance()
                        .trackClick(
                            "search_result",
                            "search_item_artist",
                            null,
                            MapUtils.build(
                                "user_id", artist.id,
                                "keyword", keyWord,
                                "search_key", keyWord + "_" + AnalyticsSession.sessionId,
                                "recommend", 0,
                                "tab", "all",
                                "index", adapterPosition
                            )
                        )
                    listener?.onArtistSelected(artist)
                }
            }
        }
        return holder
    }

    /**
     * After type erasure the cast is checked only against ArtistWrapper, the bound of VM.
     */
    private fun getModel(view: View, key: Int): VM? = view.getTag(key) as VM?
    abstract fun createHolder(parent: ViewGroup): VH

    interface ArtistListener {
        fun onArtistSelected(artist: SearchArtist)
    }
}
