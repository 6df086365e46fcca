/*
 * Renders the clear-history row of the topic search list. Its click listener is attached once,
 * when the view holder is created, so binding has nothing to update. Clicks go to the
 * constructor's interaction, and a null interaction ignores them. The model holds nothing but an
 * id.
 */
package com.lorrenia.quasato.contentclassify.topic.search.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R

class RemoveTopicComponent(
    val interaction: RemoveListener? = null
) : Component<RemoveTopicComponent.RemoveTopicViewHolder, RemoveTopicComponent.RemoveTopicModel>() {

    override fun createViewHolder(parent: ViewGroup): RemoveTopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_remove_topic, parent, false)
        val holder = RemoveTopicViewHolder(view)
        holder.itemView.setOnClickListener {
            interaction?.onRemoveClick()
        }
        return holder
    }

    override fun bindViewHolder(holder: RemoveTopicViewHolder, model: RemoveTopicModel) {

    }

    class RemoveTopicViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class RemoveTopicModel {
        @JvmField
        val id: String = this.hashCode().toString()
    }

    interface RemoveListener {
        fun onRemoveClick()
    }

}
