/*
 * Shows one collab recording per RecyclerView row. createHolder inflates the row and caches its
 * views. bind fills those views from a Model and keeps that Model on the holder. The click
 * listener is set once per holder and reads the holder's current Model, so a recycled row reports
 * the post it was last bound to. The generic overrides cast to the concrete holder and Model
 * types, so only Model items may be routed here.
 */
package com.lorrenia.quasato.playdetail.collab

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.view.MusicWaveView

class CollabRecordBinder(val interaction: CollabRecordInteraction) : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    /**
     * Both casts throw ClassCastException if another holder or item type reaches this binder.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as CollabRecordHolder, item as Model)

    fun createHolder(parent: ViewGroup): CollabRecordHolder = CollabRecordHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_playdetail_collab_record, parent, false)).apply {
        // The listener is registered once, at creation. bind must run before any click, since
        // model is lateinit.
        itemView.setOnClickListener {
            interaction.onItemClick(model.post)
        }
    }

    fun bind(holder: CollabRecordHolder, item: Model) {
        holder.model = item
        // The song placeholder shows while the cover loads and also when it fails to load.
        GlideApp.with(holder.cover).load(item.post.recording.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).into(holder.cover)
        holder.title.text = item.post.getSongName()
        holder.author.text = item.post.user.stageName
        // Both branches set the icon and the padding, so a recycled row that showed a video does
        // not keep the icon.
        if (item.post.isVideo) {
            holder.detail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_isvideo, 0, 0, 0)
            holder.detail.compoundDrawablePadding = ResourceUtils.dpToPxInt(4)
        } else {
            holder.detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.detail.compoundDrawablePadding = 0
        }
        // A non-empty recommend_reason wins. Otherwise the view count is formatted into
        // user_profile_recording_play; e.g. with no reason and views 120, the detail shows that
        // string filled with 120.
        if (!item.post.recording.recommend_reason.isNullOrEmpty())
            holder.detail.text = item.post.recording.recommend_reason
        else
            holder.detail.text = ResourceUtils.getStringFormatted(R.string.user_profile_recording_play, item.post.recording.views)
        // The spectrum is started or paused in both cases because rows are recycled between
        // playing and idle posts.
        if (item.play) {
            holder.spectrum.visibility = View.VISIBLE
            holder.spectrum.musicWaveBar.start()
        } else {
            holder.spectrum.visibility = View.GONE
            holder.spectrum.musicWaveBar.pause()
        }
    }

    class CollabRecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = itemView.findViewById(R.id.img_cover)
        val spectrum: MusicWaveView = itemView.findViewById(R.id.csm_spectrum)
        lateinit var model: Model
        val title: TextView = itemView.findViewById(R.id.txt_title)
        val author: TextView = itemView.findViewById(R.id.txt_author)
        val detail: TextView = itemView.findViewById(R.id.txt_detail)
    }

    /**
     * play is mutable so the presenter can flip it in place before resubmitting the list.
     */
    data class Model(val id: String, val post: Recordings, var play: Boolean)
    interface CollabRecordInteraction {
        fun onItemClick(item: Recordings)
    }
}
