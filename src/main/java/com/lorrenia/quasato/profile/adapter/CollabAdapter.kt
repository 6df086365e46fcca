/*
 * Shows collaboration entries in a profile detail list. The base adapter calls createViewHolder
 * and bind, which hand off to createHolder and bindItem after casting to the concrete holder and
 * entity types. Each holder keeps the entity last bound to it, so click listeners attached once at
 * creation report whatever item the row currently shows. Binding fills the cover, join count,
 * video icon, action label and a title with an optional grade suffix.
 */
package com.lorrenia.quasato.profile.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.entity.CollabEntity
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.util.TagViewHelper

class CollabAdapter(listener: ProfileDetailAdapter.OnItemClickListener) : ProfileDetailAdapter<Any, RecyclerView.ViewHolder>(listener) {

    override fun bind(v: RecyclerView.ViewHolder, o: Any) {
        // Both casts throw ClassCastException if the list holds anything but CollabEntity, or if
        // the holder was not made by createHolder.
        bindItem(v as CollabAdapter.CollabViewHolder, o as CollabEntity)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): CollabAdapter.CollabViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_collab, parent, false)
        val holder = CollabAdapter.CollabViewHolder(view)
        // These listeners are set once per holder and read holder.collabEntity only when clicked,
        // so they still report the right item after the row is recycled.
        holder.itemView.setOnClickListener({ it ->
            itemClickListener.onItemClick(it, holder.collabEntity)
        })
        holder.action.setOnClickListener { it ->
            itemClickListener.onItemClick(it, holder.collabEntity)
        }
        return holder
    }

    protected fun bindItem(holder: CollabAdapter.CollabViewHolder, item: CollabEntity) {

        holder.collabEntity = item

        val recordingBean = item.recording
        // When recording is null, the cover, summary and action views are not touched, so they
        // keep whatever the holder showed before.
        if (recordingBean != null) {
            // The small cover is preferred. The full cover_image is used only when
            // small_cover_image is null or empty.
            if (recordingBean.small_cover_image.isNullOrEmpty()) {
                ImageLoader.with(CommonUtils.getAppContext()).load(recordingBean.cover_image)
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .centerCrop()
                        .into(holder.cover)
            } else {
                ImageLoader.with(CommonUtils.getAppContext()).load(recordingBean.small_cover_image)
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .centerCrop()
                        .into(holder.cover)
            }
            // joins is text. A null or non-numeric value shows 0, so "12" gives 12 and "abc" gives
            // 0.
            holder.summary.text = CommonUtils.getAppContext().getString(R.string.user_profile_collab_num_join, (recordingBean.joins?.toIntOrNull() ?: 0))

            // Passing 0 clears the start drawable, so a recycled row does not keep a video icon
            // from an earlier item.
            holder.summary.setCompoundDrawablesRelativeWithIntrinsicBounds(if (item.isVideo()) R.drawable.icon_isvideo else 0, 0, 0, 0)

            // The invite label needs both chat sharing to be available and the recording to belong
            // to the signed-in user. Otherwise the row offers join.
            if (ChatServiceFacade.canShareToChat() && UserManager.isCurrentUser(recordingBean.user_id)) {
                holder.action.text = ResourceUtils.getString(R.string.chatlib_invite)
            } else {
                holder.action.text = ResourceUtils.getString(R.string.join)
            }
        }

        val song = item.song
        if (song != null) {
            //处理 grade
            val ssb = SpannableStringBuilder(song.title)
            // The grade text is appended after the song title in the grade color. 17 is passed
            // through to formatGradePrefixed as is.
            if (recordingBean != null && !TextUtils.isEmpty(recordingBean.grade)) {
                val gradeColor = ResourceUtils.getColor(R.color.collab_feed_title_grade_color)
                ssb.append(FormatUtils.formatGradePrefixed(recordingBean.grade, gradeColor, 17))
            }
            holder.title.setText(ssb)
            TagViewHelper.applyTags(holder.title, false, 0, false, item.song.showScore)
        }
    }


    class CollabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var collabEntity: CollabEntity? = null
        /**
         * Each view is found on first access. Because init touches title, that lookup runs when
         * the holder is built.
         */
        internal val cover: ImageView by lazy {
            view.findViewById<ImageView>(R.id.img_cover) as ImageView
        }
        internal val title: MultiTagTextView by lazy {
            view.findViewById<MultiTagTextView>(R.id.txt_title) as MultiTagTextView
        }
        internal val summary: TextView by lazy {
            view.findViewById<TextView>(R.id.txt_summary) as TextView
        }
        internal val action: TextView by lazy {
            view.findViewById<TextView>(R.id.btn_action) as TextView
        }

        /**
         * Title styling is applied once per holder, not on every bind.
         */
        init {
            title.setTextSize(14f)
            title.setTypeFace(Typeface.DEFAULT_BOLD)
            title.setTextColor(ResourceUtils.getColor(R.color.st_light_black))
        }
    }
}
