/*
 * Lego component for an explore topic row that holds a horizontal inner list. Creation wires the
 * holder's RecyclerView to the holder's own adapter and sets a row click listener. Binding stores
 * the model in the view tag, binds the holder and fires a one-time show event. A click reads the
 * model back from the tag, opens its actionUrl through UrlRouter and sends a params map built the
 * same way as the one for the show event.
 */
package com.lorrenia.quasato.explore.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.explore.model.ExploreTopicModel
import com.lorrenia.quasato.explore.section.SectionViewHolder
import com.lorrenia.quasato.trend.bean.TweetViewModel

class TopicTweetListAdapter(val listener: TopicTweetListener? = null) : Component<SectionViewHolder, ExploreTopicModel>() {

    override fun bindViewHolder(holder: SectionViewHolder, model: ExploreTopicModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.bind(model)
        // The isShow flag lives on the model, so the show event fires once per model object, not
        // once per bind. Rebinding the same object after scrolling stays silent, while a newly
        // loaded model reports again.
        if (!model.isShow) {
            model.isShow = true
            listener?.onItemShow(buildParams(holder, model))
        }
    }

    override fun createViewHolder(parent: ViewGroup): SectionViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_explore_topic_tweet_list, parent, false)
                .let { SectionViewHolder(it, listener) }
                .also { holder ->
                    holder.recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                    // Fixed size lets the inner list skip re-measuring itself when its items
                    // change. With nested scrolling off, the inner list does not take part in
                    // nested scrolling with its parent.
                    holder.recyclerView.setHasFixedSize(true)
                    holder.recyclerView.isNestedScrollingEnabled = false
                    holder.recyclerView.adapter = holder.adapter

                    holder.itemView.setOnClickListener { v ->
                        v.findModel(R.id.key_model)?.let { m ->
                            UrlRouter.openUrl(v.context, m.actionUrl)
                            listener?.onItemClick(buildParams(holder, m))
                        }
                    }
                }
    }

    private fun buildParams(holder: SectionViewHolder, model: ExploreTopicModel?): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
            // This map has the same shape as the one in MoreItemAdapter, except that the id goes
            // under tag_id instead of container_id.
            put("tag_id", model?.id)
            put("container_type", model?.containerType)
        }
    }

    // Returns the topic model stored in this view's tag under the given key, or null.
    private fun View.findModel(key: Int): ExploreTopicModel? {
        return getTag(key)?.let { it as? ExploreTopicModel }
    }

    /**
     * This adapter calls only onItemShow and onItemClick. SectionViewHolder is constructed with
     * the same listener.
     */
    interface TopicTweetListener {
        fun onTopicOpen(context: Context, tweet: TweetViewModel?, position: Int, extras: Bundle?)
        fun onItemShow(params: Map<String, Any?>)
        fun onItemClick(params: Map<String, Any?>)
        fun onTagClick(params: Map<String, Any?>)
        fun onMoreClick(params: Map<String, Any?>)
    }
}
