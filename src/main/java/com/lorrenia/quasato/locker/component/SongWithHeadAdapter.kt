/*
 * Renders a song row under a section heading and logs each display to EventLogger. bindViewHolder
 * sets the heading and song texts, loads the icon, logs a show event and wires three tap targets.
 * Row and sing taps send actionUrl with a from suffix to onActionClick. The heading's more link
 * sends actionMoreUrl unchanged to onMoreClick. pageName and sourceName are fixed for each adapter
 * instance and are passed to every show event.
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
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockSuggest

/**
 * pageName and sourceName are used only as the page and source arguments of trackShow.
 */
class SongWithHeadAdapter(private val mContext: Context, private val pageName: String, private val sourceName: String) : Component<SongWithHeadAdapter.HeadSongViewHolder, SongWithHeadAdapter.Model>() {
    var clickListener: HeadSongClickListener? = null

    override fun createViewHolder(container: ViewGroup): HeadSongViewHolder {
        val item = LayoutInflater.from(container.context).inflate(R.layout.locker_item_song_width_head, container, false)
        return HeadSongViewHolder(item)
    }

    /**
     * Every call to this method logs a new show event, so the same song is logged again whenever
     * its holder is rebound.
     */
    override fun bindViewHolder(viewHolder: HeadSongViewHolder, model: Model) {
        viewHolder.tvHeadTitle.text = model.headTitle
        viewHolder.tvTitle.text = model.song?.title
        viewHolder.tvSummary.text = model.song?.text
        // The song icon uses the song placeholder resource and, unlike the message row, has no
        // circle crop.
        ImageLoader.with(mContext).loadString(model.song?.icon).loadResourceId(R.drawable.song_place_holder).into(viewHolder.ivIcon)
        // Report that this song was shown, with its position in the list
        EventLogger.getInstance().trackShow(pageName, "song_show", sourceName, MapUtils.toMap("song_id", model.song?.title, "show_song_position", viewHolder.adapterPosition))
        // All listeners are replaced on each bind, and clickListener is read at tap time, so a
        // null listener turns every tap into a no-op.
        viewHolder.itemView.setOnClickListener {
            clickListener?.onActionClick(model.song?.actionUrl + "&from=locker_song")
        }
        viewHolder.tvSing.setOnClickListener {
            clickListener?.onActionClick(model.song?.actionUrl + "&from=locker_song_sing")
        }
        // The more link passes actionMoreUrl with no source suffix. It passes null when song or
        // its more URL is null.
        viewHolder.tvHeadMore.setOnClickListener {
            clickListener?.onMoreClick(model.song?.actionMoreUrl)
        }
    }

    class HeadSongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeadTitle: TextView by bindView(R.id.tv_head_title)
        val tvHeadMore: TextView by bindView(R.id.tv_head_more)
        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
        val tvSing: TextView by bindView(R.id.tv_sing)
    }

    interface HeadSongClickListener {
        fun onActionClick(actionUrl: String?)
        fun onMoreClick(moreUrl: String?)
    }

    /**
     * headTitle is kept apart from song, so the heading text is set even when song is null.
     */
    data class Model(val headTitle: String?, val song: LockSuggest?)
}
