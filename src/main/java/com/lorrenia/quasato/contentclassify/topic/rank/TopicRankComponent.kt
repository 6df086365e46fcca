/*
 * Renders one ranked topic row. createViewHolder inflates the row and sets a click listener.
 * bindViewHolder tags the row with its Model and writes the rank and the name. A click reads that
 * tag back and calls Interaction.onItemClick.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

class TopicRankComponent(
    val interaction: Interaction? = null
) : Component<TopicRankComponent.ViewHolder, TopicRankComponent.Model>() {

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_topic_rank, parent, false)
        return ViewHolder(root).also {
            it.itemView.setOnClickListener {
                // The model comes from the view tag set in bindViewHolder, so a row not yet bound
                // delivers no click.
                it.getTag(R.id.key_model)?.also { interaction?.onItemClick(it as Model) }
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvRank: TextView by findView(R.id.tv_rank)
        val topicName: TextView by findView(R.id.topic_name)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: ViewHolder, model: Model) {
        holder.itemView.setTag(R.id.key_model, model)
        // The name goes through the topic_template format string, and a null name is passed on as
        // it is.
        holder.topicName.text = ResourceUtils.getStringFormatted(R.string.topic_template, model.name)
        // The rank comes from the adapter position. Position 0 shows 1 in pink, position 2 shows 3
        // in pink, and position 3 shows 4 in orange.
        holder.adapterPosition.also {
            if (it < 3)
                holder.tvRank.setTextColor(ResourceUtils.getColor(R.color.st_pink))
            else
                holder.tvRank.setTextColor(ResourceUtils.getColor(R.color.st_orange))

            holder.tvRank.text = "${it + 1}"
        }
    }

    interface Interaction {
        fun onItemClick(model: Model)
    }

    class Model {
        var topicId: String? = null
        var name: String? = null
        var popNum: Long = 0L
        var actionUrl: String? = null
    }
}
