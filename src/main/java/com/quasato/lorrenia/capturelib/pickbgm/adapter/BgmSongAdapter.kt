/*
 * Supplies song rows for a list. createViewHolder inflates the song item layout and gives every
 * SongViewHolder the same interaction callback. bindViewHolder passes the model's song, which may
 * be null, on to the holder.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.viewholder.SongViewHolder
import com.lorrenia.quasato.general.bean.BgmSongBean

class BgmSongAdapter(private var interaction: BgmSongInteraction?) : Component<SongViewHolder, BgmSongAdapter.BgmSongModel>() {
    override fun createViewHolder(group: ViewGroup?): SongViewHolder {
        // A null group throws NullPointerException here.
        return createHolder(group!!)
    }

    override fun bindViewHolder(viewHolder: SongViewHolder, model: BgmSongModel) {
        bindSong(viewHolder, model)
    }

    fun bindSong(viewHolder: SongViewHolder, model: BgmSongModel) {
        viewHolder.bindSong(model.song)
    }

    fun createHolder(parent: ViewGroup): SongViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.capturelib_item_bgm_song, parent, false)
        return SongViewHolder(root, interaction)
    }

    interface BgmSongInteraction {
        fun onSongPlay(data: BgmSongBean?)
        fun onSongUse(data: BgmSongBean?)
        fun onSongDelete(data: BgmSongBean?)
    }

    class BgmSongModel(
        var song: BgmSongBean? = null
    ){
        /**
         * The key is the model's own identity hash taken once at construction, not a hash of the
         * song, so later reassigning song leaves the key unchanged.
         */
        var key: String = hashCode().toString()
    }
}
