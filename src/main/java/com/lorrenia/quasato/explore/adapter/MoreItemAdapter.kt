/*
 * Lego component for the explore "more" tile. Each created tile is sized from the screen width and
 * given a click listener. The listener reads the bound model back from the view tag, opens its
 * actionUrl through UrlRouter and reports position and container fields to the optional
 * TopicTweetListener. Binding only stores the model in the tag.
 */
package com.lorrenia.quasato.explore.adapter

import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.explore.model.ExploreTopicModel

class MoreItemAdapter(val listener: TopicTweetListAdapter.TopicTweetListener? = null) : Component<MoreItemAdapter.MoreViewHolder, ExploreTopicModel>() {
    override fun bindViewHolder(holder: MoreViewHolder, model: ExploreTopicModel) {
        // The click listener reads this tag, so a tile clicked before any bind does nothing.
        holder.itemView.setTag(R.id.key_model, model)
    }

    override fun createViewHolder(parent: ViewGroup): MoreViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_explore_item_more, parent, false)
                .let { MoreViewHolder(it) }
                .also { holder ->
                    (holder.itemView.layoutParams).let { lp ->
                        lp.width = coverWidth
                        lp.height = coverHeight
                        holder.itemView.layoutParams = lp
                    }
                    holder.itemView.setOnClickListener { v ->
                        val hitModel = v.getTag(R.id.key_model) as? ExploreTopicModel
                        hitModel?.let {
                            UrlRouter.openUrl(v.context, it.actionUrl)
                            listener?.onItemClick(buildParams(holder, hitModel))
                        }
                    }
                }
    }

    /**
     * Computed lazily, once per adapter instance, with integer division. On a 1080 px wide screen
     * the tile is 1080 * 2 / 7 = 308 px wide.
     */
    private val coverWidth by lazy { DeviceUtils.getScreenWidth() * 2 / 7 }

    /**
     * Height is four thirds of the width: 308 * 4 / 3 = 410 px.
     */
    private val coverHeight by lazy { coverWidth * 4 / 3 }

    private fun buildParams(holder: MoreViewHolder, model: ExploreTopicModel?): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            // Both index keys take adapterPosition, which is RecyclerView.NO_POSITION (-1) once
            // the holder is no longer in the adapter.
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
            put("container_id", model?.id)
            put("container_type", model?.containerType)
        }
    }

    class MoreViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView)
}
