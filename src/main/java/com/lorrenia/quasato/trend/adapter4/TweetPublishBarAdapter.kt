/*
 * Shows a tweet draft's publish bar as a list component. createViewHolder inflates the bar and
 * forwards its publish and delete-draft callbacks to the optional PublishBarInteraction.
 * bindViewHolder loads the draft model into the bar and switches it to uploading or failed display
 * based on the model's state.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.card.SendBarHolder
import com.lorrenia.quasato.tweet.view.PublishBarView

class TweetPublishBarAdapter(val interaction: PublishBarInteraction? = null) : com.quavarex.lego.Component<SendBarHolder, TrendTweetPublishBarViewModel>() {

    override fun createViewHolder(parent: ViewGroup): SendBarHolder {
        val holder = SendBarHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trend_tweet_publish_bar, parent, false))
        // The listener is set once per holder, not on each bind. Each callback hands on the model
        // that the bar passes back.
        holder.sendBar.setPublishBarCallback(object : PublishBarView.PublishBarListener {
            override fun onPublishClick(model: TrendTweetPublishBarViewModel) {
                // With no interaction supplied, publish and delete clicks are dropped.
                interaction?.onPublishClick(model)
            }

            override fun onDeleteDraft(model: TrendTweetPublishBarViewModel) {
                interaction?.onDeleteDraft(model)
            }
        })
        return holder
    }

    override fun bindViewHolder(holder: SendBarHolder, model: TrendTweetPublishBarViewModel) {
        // The draft is set before the state switch, so the state display applies to the newly
        // bound draft.
        holder.sendBar.setTweetDraft(model)
        // State 1 shows the upload with progress scaled to percent and truncated (0.456 gives 45).
        // State 3 (failed) shows the failed bar. Any other state leaves the bar as it was.
        when (model.state) {
            1 -> {
                holder.sendBar.showUploading()
                holder.sendBar.setUploadProgress((model.progress * 100).toInt())
            }
            3 -> holder.sendBar.showFailed()
            else -> {
            }
        }
    }

    /**
     * Receives the bar's publish and delete-draft events together with the draft model they
     * concern.
     */
    interface PublishBarInteraction {

        fun onPublishClick(model: TrendTweetPublishBarViewModel)

        fun onDeleteDraft(model: TrendTweetPublishBarViewModel)
    }
}
