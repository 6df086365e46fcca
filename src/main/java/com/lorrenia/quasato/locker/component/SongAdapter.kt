/*
 * Renders a LockSuggest, wrapped in Model, as a song row. createViewHolder inflates the song
 * layout, and bindViewHolder fills the title, text and icon. It also wires two tap targets to the
 * optional SongClickListener. Both targets report the same actionUrl with a different from value
 * appended, so the receiver can tell a row tap from a sing tap.
 */
package com.lorrenia.quasato.locker.component

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockSuggest

class SongAdapter(private val mContext: Context) : Component<SongAdapter.SongViewHolder, SongAdapter.Model>() {
    var clickListener: SongClickListener? = null

    override fun createViewHolder(container: ViewGroup): SongViewHolder {
        val item = LayoutInflater.from(container.context).inflate(R.layout.locker_item_song, container, false)
        return SongViewHolder(item)
    }

    /**
     * When song is null, the title and summary are set to null and loadString receives null.
     */
    override fun bindViewHolder(viewHolder: SongViewHolder, model: Model) {
        viewHolder.tvTitle.text = model.song?.title
        viewHolder.tvSummary.text = model.song?.text
        ImageLoader.with(mContext).loadString(model.song?.icon).loadResourceId(R.drawable.song_place_holder).into(viewHolder.ivIcon)
        viewHolder.itemView.setOnClickListener {
            // A row tap tags the URL as locker_song. For example, an actionUrl of "a?id=1" becomes
            // "a?id=1&from=locker_song".
            clickListener?.onActionClick(model.song?.actionUrl + "&from=locker_song")
        }
        viewHolder.tvSing.setOnClickListener {
            // The sing button sends the same actionUrl tagged locker_song_sing instead of
            // locker_song.
            clickListener?.onActionClick(model.song?.actionUrl + "&from=locker_song_sing")
        }
    }

    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
        val tvSing: TextView by bindView(R.id.tv_sing)
    }

    interface SongClickListener {
        fun onActionClick(actionUrl: String?)
    }

    data class Model(
            val song: LockSuggest?
    )
}
