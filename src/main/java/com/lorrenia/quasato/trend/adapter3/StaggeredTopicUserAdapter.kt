/*
 * Adapts VideoTweetViewModel items into staggered-grid cells, using the same layout and
 * TrendCoverViewHolder as StaggeredTopicAdapter. Only the item model type differs. The base
 * adapter keeps the listener, the log parameters and the showNum flag.
 */
package com.lorrenia.quasato.trend.adapter3

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.feed.holder.TrendCoverViewHolder
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel

class StaggeredTopicUserAdapter(
    interaction: BgmAggregateAdapter.OnBgmInteractionListener?,
    extraLogParams: Map<String, Any?>?,
    showNum: Boolean
) : BgmAggregateAdapter<TrendCoverViewHolder, VideoTweetViewModel>(interaction, extraLogParams, showNum) {
    override fun createHolder(parent: ViewGroup): TrendCoverViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_topic_detail_staggered, parent, false)
        return TrendCoverViewHolder(view)
    }
}
