/*
 * Binds Recording drafts into list rows. createViewHolder inflates a row and routes clicks on both
 * the row and its action button to the shared listener, passing the holder's current item. bind
 * fills the cover, the title with an optional grade suffix, the new marker, the video icon, the
 * size, the status and the timestamp. bindWithPayloads lets a partial refresh rerun only
 * bindStatus. The holder's item field is the shared state, so bind must set it before clicks can
 * report the right Recording.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v4.widget.Space
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.date.DatePattern
import com.lorrenia.framework.utils.date.DateUtils2
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.RingProgressBar

class ProfileDraftAdapter(mItemClickListener: ProfileDetailAdapter.OnItemClickListener) : ProfileDetailAdapter<Recording, ProfileDraftAdapter.DraftViewHolder>(mItemClickListener) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): DraftViewHolder {
        val root = inflater.inflate(R.layout.item_profile_detail_draft, parent, false)
        val holder = DraftViewHolder(root)
        // Listeners are attached once per holder and read holder.item only at click time, so a
        // recycled holder reports whichever item was bound last, and null if none has been bound
        // yet.
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(it, holder.item)
        }
        holder.action.setOnClickListener {
            itemClickListener.onItemClick(it, holder.item)
        }
        return holder
    }

    override fun bind(holder: DraftViewHolder, item: Recording) {
        holder.item = item
        // The same placeholder is shown while the image loads and when loading fails.
        ImageLoader.with(CommonUtils.getAppContext()).load(item.cover).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).centerCrop().into(holder.cover)
        // A null title becomes empty text, so the builder always gets a string and the grade is
        // appended after the trimmed title.
        val trimmedTitle = (item.title ?: "").trim()
        val titleSp = SpannableStringBuilder(trimmedTitle)
        if (!TextUtils.isEmpty(item.grade)) {
            val format = item.grade
            val gradeColor = ResourceUtils.getColor(R.color.me_feed_title_grade_color)
            titleSp.append(FormatUtils.formatGradePrefixed(format, gradeColor, 17))
        }
        holder.title.text = titleSp

        // Drafts younger than a week that were not viewed yet get the "new" marker
        val createdAt = item.createAt
        // The window is 7*24*60*60*1000 = 604,800,000 ms. Clearing the bitmap in this branch keeps
        // a recycled row from still showing a previous item's marker.
        if (DateUtils2.isExpired(createdAt, 7 * 24 * 60 * 60 * 1000L) || item.isViewed) {
            holder.marker.setImageBitmap(null)
        } else {
            holder.marker.setImageResource(R.drawable.icon_savelocal_tag_new)
        }

        // Both branches set visibility explicitly, so a reused row never keeps the video icon of
        // an earlier item.
        if (item.isVideo) {
            holder.type.visibility = View.VISIBLE
            holder.type.setImageResource(R.drawable.icon_isvideo)
        } else {
            holder.type.visibility = View.GONE
        }
        // If reading or formatting the size throws, the size view is hidden rather than left with
        // stale text.
        try {
            holder.filesize.text = FormatUtils.formatSize(item.recordingSize.toDouble())
            holder.filesize.visibility = View.VISIBLE
        } catch (e: Exception) {
            holder.filesize.visibility = View.GONE
        }

        // This status step is shared with the payload path, so a partial refresh and a full bind
        // show the same space and progress state.
        bindStatus(holder, item)

        holder.timestamp.text = DateUtils2.formatMillis(item.recordingTime, DatePattern.YYYY_MM_DD_HH_MM)
    }

    override fun bindWithPayloads(holder: DraftViewHolder, item: Recording, payloads: MutableList<Any>) {
        // Only the last payload is examined. An empty list and any other last payload both go to
        // the base class unchanged.
        if (payloads.isEmpty()) {
            super.bindWithPayloads(holder, item, payloads)
        } else if (payloads.last() == "") {
            // An empty-string payload only refreshes the space and progress state
            bindStatus(holder, item)
        } else {
            super.bindWithPayloads(holder, item, payloads)
        }
    }

    /**
     * When the item is processing, the progress ring replaces the action button, so exactly one of
     * the two is visible in every case.
     */
    private fun bindStatus(holder: DraftViewHolder, item: Recording) {
        if (item.showSpace) {
            holder.space.visibility = View.VISIBLE
        } else {
            holder.space.visibility = View.GONE
        }
        if (item.isProcessing) {
            holder.progress.visibility = View.VISIBLE
            holder.action.visibility = View.GONE
            holder.progress.setProgressWithAnimation(item.progress, false)
        } else {
            holder.progress.visibility = View.GONE
            holder.action.visibility = View.VISIBLE
        }
    }


    /**
     * Each view is looked up on first access and then cached for the life of the holder.
     */
    class DraftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: Recording? = null

        val cover by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        val title by lazy { view.findViewById<View>(R.id.txt_title) as TextView }
        val grade by lazy { view.findViewById<View>(R.id.txt_grade) as TextView }
        val marker by lazy { view.findViewById<View>(R.id.img_marker) as ImageView }
        val type by lazy { view.findViewById<View>(R.id.img_type) as ImageView }
        val filesize by lazy { view.findViewById<View>(R.id.txt_filesize) as TextView }
        val timestamp by lazy { view.findViewById<View>(R.id.txt_timestamp) as TextView }
        val action by lazy { view.findViewById<View>(R.id.btn_action) as TextView }
        val space by lazy { view.findViewById<View>(R.id.draft_item_space) as Space }
        val progress by lazy { view.findViewById<View>(R.id.item_profile_detail_draft_progress) as RingProgressBar }
    }
}
