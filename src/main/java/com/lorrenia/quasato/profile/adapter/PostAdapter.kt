/*
 * Shows a user's posts as list rows, where header entries (tag "header") show only their content
 * as a count line. Other rows show a cover image, a public or private play icon, a media-type
 * icon, a summary and a song title. createViewHolder wires the click once per holder, and bind
 * sets every view's visibility on each call because holders are recycled between header and normal
 * entries. The pin icon is decided after that branch, so header rows go through it too.
 */
package com.lorrenia.quasato.profile.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.entity.PostEntity
import com.lorrenia.quasato.util.FormatUtils

class PostAdapter(listener: ProfileDetailAdapter.OnItemClickListener) : ProfileDetailAdapter<PostEntity, PostViewHolder>(listener) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_post, parent, false)
        return PostViewHolder(view).apply {
            // The entity is read at click time, so it is the one stored by the latest bind.
            itemView.setOnClickListener { itemClickListener.onItemClick(it, entity) }
        }
    }

    override fun bind(holder: PostViewHolder, item: PostEntity) {
        holder.entity = item
        // Header entries only show their text in the count view
        if (holder.entity?.tag == "header") {
            // Both branches set all four visibilities, so a holder reused from the other kind of
            // row never keeps views that were hidden or shown for its old entry.
            holder.layout.visibility = View.GONE
            holder.title.visibility = View.GONE
            holder.summary.visibility = View.GONE
            holder.count.visibility = View.VISIBLE
            holder.count.text = holder.entity?.content
        } else {
            holder.layout.visibility = View.VISIBLE
            holder.title.visibility = View.VISIBLE
            holder.summary.visibility = View.VISIBLE
            holder.count.visibility = View.GONE
            // When recording is null, nothing in this block runs, so cover, icons, summary and
            // title are left as they were from the holder's previous bind.
            val musicRecordBean = item.recording
            if (musicRecordBean != null) {
                // The small cover is preferred, and cover_image is used only when
                // small_cover_image is null or empty.
                if (musicRecordBean.small_cover_image.isNullOrEmpty()) {
                    ImageLoader.with(CommonUtils.getAppContext())
                            .load(musicRecordBean.cover_image)
                            .placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder)
                            .centerCrop()
                            .into(holder.cover)
                } else {
                    ImageLoader.with(CommonUtils.getAppContext())
                            .load(musicRecordBean.small_cover_image)
                            .placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder)
                            .centerCrop()
                            .into(holder.cover)
                }
                // A public recording gets the play icon and any other gets the private icon.
                if (musicRecordBean.is_public) {
                    holder.play.setImageResource(R.drawable.user_profile_recording_play)
                } else {
                    holder.play.setImageResource(R.drawable.user_profile_recording_private)
                }

                // Collab join and invite types, in audio or video, always show their collab icon.
                // Every other media_type gets the video icon, shown only when item.isVideo is
                // true.
                when (musicRecordBean.media_type) {
                    "audio_collab_join", "audio_collab_invite" -> {
                        holder.type.setImageResource(R.drawable.user_profile_recording_type_collab_audio)
                        holder.type.visibility = View.VISIBLE
                    }
                    "video_collab_join", "video_collab_invite" -> {
                        holder.type.setImageResource(R.drawable.user_profile_recording_type_collab_video)
                        holder.type.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.type.setImageResource(R.drawable.user_profile_recording_type_vdeo)
                        holder.type.visibility = if (item.isVideo) View.VISIBLE else View.GONE
                    }
                }

                // The summary starts as the view count put into the play-count string, e.g. views
                // 12 fills that format with 12.
                val summary = SpannableStringBuilder(CommonUtils.getAppContext().getString(R.string.user_profile_recording_play, musicRecordBean.views))
                // A grade is appended only when it is non-empty, coloured with the grade colour
                // through FormatUtils.
                if (!TextUtils.isEmpty(musicRecordBean.grade)) {
                    val wordColor = ResourceUtils.getColor(R.color.main_feed_title_grade_color)
                    summary.append(FormatUtils.formatGradePrefixed(musicRecordBean.grade, wordColor, 11))
                }
                holder.summary.text = summary

                // A missing song gives an empty title rather than the text from an earlier bind.
                holder.title.text = item.song?.title ?: ""
            }
        }

        // A contest flag takes priority over the pin. It needs song, recording and contest all
        // non-null, and the pin needs a song and has_pined true. In any other case the icon is
        // hidden.
        if (item.song != null && item.recording != null && item.contest != null) {
            holder.mPinIcon.setImageResource(R.drawable.post_record_match_flag)
            holder.mPinIcon.visibility = View.VISIBLE
        } else if ( item.song != null  && item.recording?.has_pined == true) {
            holder.mPinIcon.setImageResource(R.drawable.icon_pin)
            holder.mPinIcon.visibility = View.VISIBLE
        } else {
            holder.mPinIcon.visibility = View.GONE
        }
    }

    /**
     * The companion object is empty.
     */
    companion object {

    }

}
