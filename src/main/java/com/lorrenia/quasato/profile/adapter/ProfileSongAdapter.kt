/*
 * Shows songs in a profile detail list and records a show event each time one is bound. The base
 * adapter calls createViewHolder to inflate a row and attach click handlers, then calls bind for
 * each item to fill the cover, title, artist and summary. Both click handlers read holder.song
 * when the click happens, so they report whichever song was last bound to that recycled holder.
 */
package com.lorrenia.quasato.profile.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.entity.SongEntity
import com.lorrenia.quasato.util.TagViewHelper

class ProfileSongAdapter(listener: ProfileDetailAdapter.OnItemClickListener,
                         private val pageName: String,
                         private val sourceName: String) : ProfileDetailAdapter<SongEntity, ProfileSongAdapter.SongViewHolder>(listener) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SongViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_song, parent, false)
        val holder = SongViewHolder(view)
        // The row and its action button go to the same listener with the holder's current song,
        // which is still null if a click lands before the first bind.
        holder.itemView.setOnClickListener { itemClickListener.onItemClick(it, holder.song) }
        holder.action.setOnClickListener { itemClickListener.onItemClick(it, holder.song) }
        return holder
    }

    override fun bind(holder: SongViewHolder, item: SongEntity) {
        // This is set before anything else, so clicks on a recycled holder report this item and
        // not the one it showed before.
        holder.song = item
        ImageLoader
                .with(CommonUtils.getAppContext())
                .load(item.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(holder.cover)
        holder.title.setText(item.title)
        // Log song show
        EventLogger.getInstance().trackShow(pageName,
                "song_show",
                sourceName,
                MapUtils.build(
                        "song_id", item.id,
                        "show_song_position", getPosition(holder)
                )
        )
        // Only showScore comes from the item; the other tag arguments are fixed, so every song row
        // gets the same tag settings.
        TagViewHelper.applyTags(holder.title, false, 0, false, item.showScore)

        holder.primary.text = item.artist;

        // A non-empty description is shown with the uploader icon; a null or empty one falls back
        // to the app name with the official icon, so each bind replaces both the text and the
        // drawable a recycled row had.
        if (!item.description.isNullOrEmpty()) {
            holder.summary.text = item.description
            holder.summary.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
        } else {
            holder.summary.setText(R.string.app_name)
            holder.summary.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
        }
    }

    /**
     * Each view is looked up on first access and then cached by the lazy delegate for the life of
     * the holder.
     */
    class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var song: SongEntity? = null

        internal val cover: ImageView by lazy { view.findViewById<ImageView>(R.id.img_cover) as ImageView }
        internal val title: MultiTagTextView by lazy { view.findViewById<MultiTagTextView>(R.id.txt_title) as MultiTagTextView }
        internal val primary: TextView by lazy { view.findViewById<TextView>(R.id.txt_primary) as TextView }
        internal val summary: TextView by lazy { view.findViewById<TextView>(R.id.txt_summary) as TextView }
        internal val action: TextView by lazy { view.findViewById<TextView>(R.id.btn_action) as TextView }

        /**
         * Reading title here runs its lookup at construction, and its size, colour and bold face
         * are set once per holder rather than on every bind.
         */
        init {
            title.setTextSize(14f)
            title.setTextColor(ResourceUtils.getColor(R.color.st_light_black))
            title.setTypeFace(Typeface.DEFAULT_BOLD)
        }
    }
}
