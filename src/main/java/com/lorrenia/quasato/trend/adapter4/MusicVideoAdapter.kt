/*
 * Supplies the holders for recording detail tweets inside a TrendCardAdapter typed on
 * TrendItemViewHolder. Each holder is built from the music video card layout and carries the
 * profile and topic flags, while interaction and extraLogParams pass to the base class.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendRecordingDetailTweetViewModel
import com.lorrenia.quasato.trend.card.TrendItemViewHolder
import com.lorrenia.quasato.trend.card.TrendTopicHolder

class MusicVideoAdapter(
    interaction: TrendCardAdapter.ItemInteraction<TrendRecordingDetailTweetViewModel>,
    private val inProfile: Boolean,
    private val inTopic: Boolean,
    extraLogParams: Map<String, Any>?
) : TrendCardAdapter<TrendItemViewHolder, TrendRecordingDetailTweetViewModel>(interaction, extraLogParams) {

    /**
     * Returning a TrendTopicHolder is a covariant override, so the base adapter handles it as a
     * TrendItemViewHolder.
     */
    override fun newHolder(parent: ViewGroup): TrendTopicHolder {
        return TrendTopicHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_music_video, parent, false),
            inProfile,
            inTopic
        )
    }

}
