/*
 * Adapts TrendImageTweetViewModel items into staggered-grid cells. BgmAggregateAdapter takes the
 * listener, extra log parameters and the showNum flag. This subclass only decides how a cell is
 * built: it inflates item_topic_detail_staggered into a TrendCoverViewHolder.
 */
package com.lorrenia.quasato.trend.adapter3

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.feed.holder.TrendCoverViewHolder
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel

class StaggeredTopicAdapter(
    interaction: BgmAggregateAdapter.OnBgmInteractionListener?,
    extraLogParams: Map<String, Any?>?,
    showNum: Boolean
) : BgmAggregateAdapter<TrendCoverViewHolder, TrendImageTweetViewModel>(interaction, extraLogParams, showNum) {

    override fun createHolder(parent: ViewGroup): TrendCoverViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_topic_detail_staggered, parent, false)
        return TrendCoverViewHolder(view)
    }
}
