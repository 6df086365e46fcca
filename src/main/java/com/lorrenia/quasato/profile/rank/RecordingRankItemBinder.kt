/*
 * Binds one row of a recording ranking list. The row's click listener is set once per holder, but
 * it reads the recording id from the row's tag when clicked, so it always acts on the latest bound
 * recording. On each bind, the row's tags, its title with the post date, and its cover are filled
 * in. The model's mutable isTagExpanded field keeps each row's tag expansion state when holders
 * are recycled.
 */
package com.lorrenia.quasato.profile.rank

import android.app.Activity
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.date.TimeFormatter
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.profile.logRecordingClick
import com.lorrenia.quasato.profile.logRecordingExposure
import java.util.concurrent.TimeUnit

class RecordingRankItemBinder : com.quavarex.lego.Component<RecordingRankItemBinder.RecordingViewHolder, RecordingRankItemBinder.Model>() {

    override fun createViewHolder(parent: ViewGroup): RecordingViewHolder {
        return RecordingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_rank_recording, parent, false)).apply {
            // Clicks are ignored when the tag is null or not a String, for example when the bound
            // model had a null recordingId.
            itemView.setOnClickListener { v ->
                v.tag?.let {
                    if (it is String) {
                        logRecordingClick()
                        UrlRouter.openUrl(v.context, DeepLinks.builder.playRecording(it))
                    }
                }
            }
            // Caps the tag flow at three rows, whatever the number of tags in the model.
            tagContainer.setMaxRow(3)
        }
    }

    override fun bindViewHolder(holder: RecordingViewHolder, model: Model) {
        holder.itemView.apply {
            tag = model.recordingId
        }
        // The old listener is detached first so that setExpanded and setModels cannot write into
        // the model previously bound to this recycled holder.
        holder.tagContainer.setExpandListener(null)
        holder.tagContainer.setExpanded(model.isTagExpanded)
        holder.tagContainer.setModels(model.tagList ?: emptyList())
        // Writes the expansion state back into this model, so the next bind restores it through
        // setExpanded.
        holder.tagContainer.setExpandListener(object : UserRankRecordingTagLayout.ExpandListener {
            override fun onExpandChanged(isExpanded: Boolean) {
                model.isTagExpanded = isExpanded
            }
        })
        setTitleAndTime(holder.tvTitle, model.title, model.timestamp)
        loadCover(holder.ivCover, model.cover)
        logRecordingExposure()
    }

    private fun setTitleAndTime(tvTitle: TextView, title: String?, timestamp: String?) {
        // The timestamp is in seconds; fall back to the current time when it is missing or malformed
        val time = try {
            // For example, "120" parses to 120 seconds; null falls back to now, and "abc" throws
            // and also falls back to now.
            timestamp?.toLong() ?: TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        } catch (e: NumberFormatException) {
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        }
        // The date suffix starts with a separator, so a title "Song" becomes "Song · " followed by
        // the formatted day.
        val postTimeDot = " · ${TimeFormatter.format(time, TimeUnit.SECONDS, "dd/MM/yyyy")}"
        // The spans are matched by text: the suffix gets size 12 and the secondary colour, the
        // title text gets bold, and the whole string is wrapped for bidirectional layout.
        tvTitle.text = ResourceUtils.wrapBidi(
            StringUtils.setTextStyle(
                StringUtils.setTextColor(
                    StringUtils.setTextSize(
                        SpannableStringBuilder(title).append(postTimeDot),
                        postTimeDot, 12
                    ),
                    postTimeDot, R.color.text_title_color_secondary
                ),
                title, Typeface.BOLD
            )
        )
    }

    private fun loadCover(ivCover: ImageView, cover: String?) {
        // With no cover the placeholder is shown instead of the previously bound image.
        if (cover == null) {
            ivCover.setImageResource(R.drawable.song_place_holder)
            return
        }
        // For an Activity context, the image load is skipped once that Activity is finishing; any
        // other context always loads.
        ivCover.context?.also {
            if (it is Activity) {
                if (!it.isActivityFinished()) {
                    ImageLoader.with(it)
                        .load(cover)
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .into(ivCover)
                }
            } else {
                ImageLoader.with(it)
                    .load(cover)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(ivCover)
            }
        }
    }

    /**
     * Empty-string defaults are not null, so an empty cover still goes through ImageLoader rather
     * than the early placeholder path.
     */
    data class Model(
        @JvmField val recordingId: String? = "",
        @JvmField val cover: String? = "",
        @JvmField val title: String? = "",
        @JvmField val tagList: List<RecordingRankTagBean>? = null,
        @JvmField val timestamp: String? = null,
        @JvmField var isTagExpanded: Boolean = false
    )

    class RecordingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is resolved through bindView on the holder's itemView.
         */
        val ivCover: ImageView by bindView(R.id.iv_cover)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tagContainer: UserRankRecordingTagLayout by bindView(R.id.tag_container)
    }

    companion object {

    }
}
