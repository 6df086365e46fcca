/*
 * Supplies the holders for recording tweets inside a TrendCardAdapter. Each holder is a
 * TrendItemViewHolder built from the music audio card layout and given the profile and topic
 * flags. The interaction and extraLogParams go straight to the base adapter.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendRecordingTweetViewModel
import com.lorrenia.quasato.trend.card.TrendItemViewHolder

class MusicAudioAdapter(
    interaction: TrendCardAdapter.ItemInteraction<TrendRecordingTweetViewModel>,
    private val inProfile: Boolean,
    private val inTopic: Boolean,
    extraLogParams: Map<String, Any>?
) : TrendCardAdapter<TrendItemViewHolder, TrendRecordingTweetViewModel>(interaction, extraLogParams) {

    override fun newHolder(parent: ViewGroup): TrendItemViewHolder {
        return TrendItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_music_audio, parent, false),
            inProfile,
            inTopic
        )
    }
}
