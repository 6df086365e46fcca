/*
 * Binds shared recordings into list rows. createHolder inflates the row and sends row clicks to
 * the adapter's listener with the holder's current recording. bindItem fills in the cover, the
 * views string, the user's stage name and a title that may carry a colored grade. The class and
 * bindItem are open, so subclasses can change how a row is filled while keeping holder creation
 * and click wiring.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.profile.entity.SharedEntity
import com.lorrenia.quasato.util.FormatUtils

open class ProfileSharedBinder(listener: ProfileDetailAdapter.OnItemClickListener) : ProfileDetailAdapter<Any, RecyclerView.ViewHolder>(listener) {

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        // Assumes SharedEntity items and holders from createViewHolder; other types throw
        // ClassCastException.
        bindItem(holder as SharedViewHolder, item as SharedEntity)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): SharedViewHolder {
        val holder = SharedViewHolder(inflater.inflate(R.layout.item_profile_detail_shared, parent, false))
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The recording is read when the row is clicked, so it is whatever bindItem last
                // stored, or null before any bind.
                itemClickListener.onItemClick(v, holder.recording)
            }
        })
        return holder
    }

    protected open fun bindItem(holder: SharedViewHolder, item: SharedEntity) {
        // Every item handled here must be a Recordings instance, or the cast throws.
        val recording = item as Recordings
        holder.recording = recording
        val rec = recording.recording
        if (rec != null) {
            // Prefers the small cover and falls back to cover_image when it is null or empty.
            if (rec.small_cover_image.isNullOrEmpty()) {
                ImageLoader.with(SMAppUtils.getContext())
                        .loadString(rec.cover_image)
                        .placeholder(R.drawable.song_place_holder)
                        .loadResourceId(R.drawable.song_place_holder)
                        .centerCrop()
                        .into(holder.cover)
            } else {
                ImageLoader.with(SMAppUtils.getContext())
                        .loadString(rec.small_cover_image)
                        .placeholder(R.drawable.song_place_holder)
                        .loadResourceId(R.drawable.song_place_holder)
                        .centerCrop()
                        .into(holder.cover)
            }
            // views must be non-null whenever a recording exists, because the !! throws otherwise.
            // It is the format argument of the user_profile_recording_play string.
            holder.summary.setText(SMAppUtils.getContext().getString(R.string.user_profile_recording_play, rec.views!!))
        }
        if (recording.user != null) {
            holder.primary.text = recording.user!!.stageName
        }
        if (recording.song != null) {
            // A null title becomes an empty builder, so the grade can still be added.
            val builder = SpannableStringBuilder(if (recording.song!!.title != null) recording.song!!.title else "")
            val grade = rec?.grade
            // This is true only when rec and grade are present and grade is non-empty; otherwise
            // the plain title is shown.
            if (grade?.isNotEmpty() == true) {
                val content = FormatUtils.formatGradePrefixed(grade,
                        ResourceUtils.getColor(R.color.main_feed_title_grade_color),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // In RTL layouts the grade goes at the logical start of the text, otherwise at its
                // end. For example, the title "Song" with a grade becomes "Song" followed by the
                // formatted grade in LTR.
                if (ResourceUtils.isRtl()) {
                    builder.insert(0, content)
                } else {
                    builder.append(content)
                }
            }
            holder.title.text = builder
        }

    }

    open class SharedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val cover by lazy { view.findViewById<ImageView>(R.id.img_cover) as ImageView }
        internal val title by lazy { view.findViewById<TextView>(R.id.txt_title) as TextView }
        internal val primary by lazy { view.findViewById<TextView>(R.id.txt_primary) as TextView }
        internal val summary by lazy { view.findViewById<TextView>(R.id.txt_summary) as TextView }

        var recording: Recordings? = null
    }
}
