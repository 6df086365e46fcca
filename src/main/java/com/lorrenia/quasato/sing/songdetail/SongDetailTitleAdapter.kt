/*
 * Binds a TitleBean's text into a header row of a multi-type list. bind casts the holder and the
 * item, so any other item type throws ClassCastException.
 */
package com.lorrenia.quasato.sing.songdetail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder
import com.lorrenia.quasato.sing.bean.TitleBean

class SongDetailTitleAdapter : ItemBinder<Any, RecyclerView.ViewHolder>() {
    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        bindHolder(holder as TitleViewHolder, item as TitleBean)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    protected fun bindHolder(holder: TitleViewHolder, item: TitleBean) {
        holder.tvTitle.text = item.title
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
        // Inflates with the parent's context instead of the passed inflater, and does not attach,
        // since the list attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_song_detail_friend_title, parent, false)
        return TitleViewHolder(view)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Resolved from tv_title inside item_song_detail_friend_title.
         */
        val tvTitle: TextView by bindView(R.id.tv_title)
    }
}
