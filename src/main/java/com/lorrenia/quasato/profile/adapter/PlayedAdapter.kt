/*
 * Shows a user's recently played recordings as list rows, each with a cover image, title, singer
 * and play count. createViewHolder inflates the row and attaches a click handler once per holder.
 * bind fills the row each time it is reused and stores the entity on the holder, so the click
 * handler always reports the row's current entity.
 */
package com.lorrenia.quasato.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.RecentPlaylistEntity
import com.lorrenia.quasato.common.CommonUtils

open class PlayedAdapter(listener: ProfileDetailAdapter.OnItemClickListener)
    : ProfileDetailAdapter<RecentPlaylistEntity, PlayedViewHolder>(listener) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlayedViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_played, parent, false)
        return PlayedViewHolder(view).apply {
            // The lambda reads holder.item when the click happens, not when the holder is created,
            // so it picks up whatever entity the latest bind stored.
            itemView.setOnClickListener { itemClickListener.onItemClick(it, item) }
        }
    }

    override fun bind(holder: PlayedViewHolder, item: RecentPlaylistEntity) {
        // This must be stored for the click handler above; without it a click would pass null or
        // the entity from an earlier bind.
        holder.item = item
        // The same drawable is used both while loading and on failure, so a missing or broken
        // cover URL still shows the song placeholder.
        ImageLoader.with(CommonUtils.getAppContext())
                .load(item.recordingCoverImg)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(holder.cover)
        holder.title.text = item.recordingName
        holder.primary.text = item.singer
        // playCount is inserted into the user_profile_recording_play format string.
        holder.summary.text = ResourceUtils.getStringFormatted(R.string.user_profile_recording_play, item.playCount)
    }

}
