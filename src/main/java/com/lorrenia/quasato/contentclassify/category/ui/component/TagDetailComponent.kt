/*
 * Renders a tag-detail item. bindViewHolder loads the cover through Glide with a placeholder,
 * picks a type badge from model.type, passes the id and type to the listener on click, and sends a
 * show event to EventLogger. The event carries the holder's adapter position and, depending on
 * type, the id under a recording or image key, with page and source names read from StateManager
 * at bind time.
 */
package com.lorrenia.quasato.contentclassify.category.ui.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R

class TagDetailComponent : Component<TagDetailComponent.ViewHolder2, TagDetailComponent.Model>() {

    var listener: OnTagClickListener? = null

    override fun createViewHolder(viewGroup: ViewGroup): ViewHolder2 {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_tag_detail_item, viewGroup, false)
        return ViewHolder2(view)
    }

    override fun bindViewHolder(
        viewHolder: ViewHolder2,
        model: Model
    ) {
        GlideApp.with(viewHolder.itemView)
            .load(model.coverUrl)
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .into(viewHolder.ivCover)

        when (model.type) {
            1L -> {
                viewHolder.ivType.setImageResource(R.drawable.audio_flag)
            }

            2L -> {
                viewHolder.ivType.setImageResource(R.drawable.video_flag)
            }

            else -> {
                // Clearing the badge keeps a recycled holder from showing the previous item's flag
                // for types other than 1 and 2.
                viewHolder.ivType.setImageDrawable(null)
            }
        }

        // Reset on every bind so a recycled holder reports its current model; listener is read at
        // click time.
        viewHolder.itemView.setOnClickListener {
            listener?.onTagClick(model.id, model.type)
        }
        // 上报埋点，加一层判断
        val param = HashMap<String, Any?>().apply {
            put("index", viewHolder.adapterPosition)
            // Any type outside 1 to 3 logs only the index, with no id key.
            when (model.type) {
                1L, 2L -> {
                    put("recording_id", model.id)
                }
                3L -> {
                    put("image_id", model.id)
                }
            }
        }
        // Runs on each bind, so an item scrolled back into view is reported again.
        EventLogger.getInstance().trackShow(StateManager.getInstance().getTopPageName(), "", StateManager.getInstance().getSourceName(), param)
    }

    interface OnTagClickListener {
        fun onTagClick(
            tagId: Long?,
            tagType: Long
        )
    }

    data class Model(
        var index: Int,
        var id: Long?,
        var coverUrl: String?,
        var type: Long
    )

    class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView by bindView(R.id.iv_cover_view_tag_detail_item)
        val ivType: ImageView by bindView(R.id.iv_type_view_tag_detail_item)
    }
}
