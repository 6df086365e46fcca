/*
 * Shows draft recordings in the profile detail list, where each row loads a cover image and
 * switches its retry, close and ring-progress views according to the draft's send state.
 * createViewHolder attaches one shared click callback to the row, retry and close views, and bind
 * stores the entity on the holder so those callbacks can report it. A payload bind whose last
 * payload equals the marker checked in bindWithPayloads only redoes the visibility pass and leaves
 * the cover untouched. Other binds are handed to the base class.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v4.widget.Space
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.entity.DraftEntity
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.RingProgressBar

class ComposeDraftAdapter(mItemClickListener: ProfileDetailAdapter.OnItemClickListener) : ProfileDetailAdapter<DraftEntity, ComposeDraftAdapter.ComposeDraftViewHolder>(mItemClickListener) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComposeDraftViewHolder {
        val composeDraft = inflater.inflate(R.layout.item_profile_detail_compose_draft, parent, false)
        // Listeners are attached once per holder, not per bind, and read holder.item when the
        // click happens, so they report whatever entity was bound last. That is null if a click
        // comes before any bind. The clicked view is passed along so the receiver can tell row,
        // retry and close apart.
        return ComposeDraftViewHolder(composeDraft).apply {
            composeDraft.setOnClickListener {
                itemClickListener.onItemClick(it,item)
            }
            retry.setOnClickListener {
                itemClickListener.onItemClick(it,item)
            }

            close.setOnClickListener {
                itemClickListener.onItemClick(it,item)
            }
        }
    }

    override fun bind(holder: ComposeDraftViewHolder, item: DraftEntity) {
        // This must be set on every bind because the click listeners read it to find the current
        // entity.
        holder.item = item
        ImageLoader.with(CommonUtils.getAppContext()).loadString(item.myRecordings.coverUrl).placeholder(R.drawable.song_place_holder).loadResourceId(R.drawable.song_place_holder).centerCrop().into(holder.cover)

        // The title text is built here but not applied to any view.
        val songName =
             item.myRecordings.songName?.trim() ?: ""
        val spannedString = SpannableStringBuilder(songName)

        if (!TextUtils.isEmpty(item.myRecordings.grade)) {
            spannedString.append(
                    FormatUtils.formatGradePrefixed(item.myRecordings.grade,
                            ResourceUtils.getColor(R.color.me_feed_title_grade_color),
                            17))
        }

        updateActionVisibility(holder, item)

    }

    override fun bindWithPayloads(holder: ComposeDraftAdapter.ComposeDraftViewHolder, item: DraftEntity, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.bindWithPayloads(holder, item, payloads)
        } else if (payloads.last() == "") {
            // A light refresh that touches only the action views, so a change in send state or
            // progress does not reload the cover image.
            updateActionVisibility(holder, item)
        } else {
            super.bindWithPayloads(holder, item, payloads)
        }
    }

    /**
     * Picks one of three states. Not sending with progress other than 100, for example 40, shows
     * retry and close and hides the ring. Sending shows only the ring, set to sendProgress. Not
     * sending at exactly 100 hides all three.
     */
    private fun updateActionVisibility(holder: ComposeDraftAdapter.ComposeDraftViewHolder, item: DraftEntity) {
        if (item.myRecordings.showSpace) {
            holder.space.visibility = View.VISIBLE
        } else {
            holder.space.visibility = View.GONE
        }
        if (!item.myRecordings.isSending && item.myRecordings.sendProgress != 100) {
            holder.retry.visibility = View.VISIBLE
            holder.close.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        } else if (item.myRecordings.isSending) {
            holder.progress.visibility = View.VISIBLE
            holder.retry.visibility = View.GONE
            holder.close.visibility = View.GONE
            holder.progress.setProgressWithAnimation(item.myRecordings.sendProgress, false)
        } else {
            holder.retry.visibility = View.GONE
            holder.close.visibility = View.GONE
            holder.progress.visibility = View.GONE
        }
    }

    /**
     * Views are looked up on first access and then cached for this holder. A missing or
     * differently typed view throws on that first access.
     */
    class ComposeDraftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: DraftEntity? = null
        internal val cover by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val retry by lazy { view.findViewById<View>(R.id.btn_retry) as AppCompatImageView }
        internal val close by lazy { view.findViewById<View>(R.id.icon_draft_compose_close) as AppCompatImageView }
        internal val progress by lazy { view.findViewById<View>(R.id.item_profile_detail_draft_progress) as RingProgressBar }
        internal val space by lazy { view.findViewById<View>(R.id.draft_item_space) as Space }
    }
}
