/*
 * Holds the shared logic for song rows in search results: subclasses supply only the view through
 * newViewHolder, and this class wires up clicks and binding. createHolder attaches both click
 * listeners once per holder. bindItem then tags the row and its sing button with the current
 * model, so a recycled holder's listeners read the model it now shows. Each click logs a
 * search_result event and then passes the wrapped song to SongListener.
 */
package com.lorrenia.quasato.search.adapter2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchSong
import com.lorrenia.quasato.search.holder.SongHolder
import com.lorrenia.quasato.search.model.SongWrapper

abstract class BaseSearchAdapter<VH : SongHolder, VM : SongWrapper>(val listener: SongListener, val keyword: String?) : Component<RecyclerView.ViewHolder, VM>() {

    abstract fun newViewHolder(parent: ViewGroup): VH

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createHolder(parent!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: VM?) {
        // These are unchecked casts, so the holder must be one this component created and the
        // model must be a VM.
        bindItem(holder as VH, model as VM)
    }

    /**
     * 用 [RecyclerView.Adapter.notifyItemChanged] 或者 [RecyclerView.Adapter.notifyItemRangeChanged]时可直接执行此方法
     */
    open fun bindItem(holder: VH, model: VM) {
        // Without these tags getModelFromTag returns null, and both click listeners silently do
        // nothing.
        holder.itemView.setTag(R.id.key_model, model)
        holder.mBtSing.setTag(R.id.key_model, model)
        holder.bind(model, keyword)
    }

    open fun createHolder(parent: ViewGroup): VH {
        val holder = newViewHolder(parent)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getModelFromTag(v, R.id.key_model)?.value?.let {
                    // search_key joins the keyword and the session id, so keyword abc in session 7
                    // gives abc_7, and a null keyword gives null_7.
                    EventLogger.getInstance().trackClick("search_result", "search_item_song", null,
                            MapUtils.create("song_id", it.id,
                                    "keyword", keyword,
                                    "search_key", "${keyword}_${AnalyticsSession.sessionId}",
                                    "recommend", 0,
                                    "tab", "all",
                                    "index", it.index))
                    listener.onSongSelected(it)
                }
            }
        })
        holder.mBtSing.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getModelFromTag(v, R.id.key_model)?.value?.let {
                    // The index is refreshed from the holder's current position only on the sing
                    // path; the row click logs whatever index the song already carries.
                    it.index = holder.adapterPosition
                    EventLogger.getInstance().trackClick("search_result", "search_item_song_sing", null,
                            MapUtils.create("song_id", it.id,
                                    "keyword", keyword,
                                    "search_key", "${keyword}_${AnalyticsSession.sessionId}",
                                    "recommend", 0,
                                    "tab", "all",
                                    "index", it.index))
                    listener.onSongSing(it)
                }
            }
        })
        return holder
    }


    private fun getModelFromTag(view: View?, key: Int): VM? {
        // Returns null when the view is null or has no tag under key.
        return view?.getTag(key)?.let { it as VM }
    }

    interface SongListener {
        fun onSongSelected(song: SearchSong)

        fun onSongSing(song: SearchSong)
    }
}
