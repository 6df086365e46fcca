/*
 * Shows a bar for one recording's upload and forwards the bar's delete and publish clicks, with
 * the recording's database id, to an optional interaction. The callback is registered once per
 * holder, and each bind hands the bar its view model and picks what it displays from the state
 * number.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.view.PublishBarContract
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.trend.card.PublishBarViewHolder

class PublishBarBinder(val interaction: PublishBarInteraction? = null) : Component<PublishBarViewHolder, TrendRecordingPublishBarViewModel>() {

    override fun createViewHolder(parent: ViewGroup): PublishBarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recording_publish_bar, parent, false)
        return PublishBarViewHolder(view).apply {
            // The view model arrives with each click, so the callback needs no reference to the
            // bound model. With no interaction, both clicks are dropped.
            publishBar.setPublishBarCallback(object : PublishBarContract.Callback {
                override fun onDeleteClick(viewModel: TrendRecordingPublishBarViewModel?) {
                    interaction?.onRecordingDelete(viewModel?.recordingDbId)
                }

                override fun onPublishClick(viewModel: TrendRecordingPublishBarViewModel?) {
                    interaction?.onRecordingPublish(viewModel?.recordingDbId)
                }
            })
        }
    }

    override fun bindViewHolder(holder: PublishBarViewHolder, model: TrendRecordingPublishBarViewModel) {
        holder.publishBar.setViewModel(model)
        // State 1 shows the uploading view with the model's progress, and state 3 shows the
        // finished view. Any other value only passes the view model, with no show call made here.
        when (model.state) {
            1 -> {
                holder.publishBar.showUploading()
                holder.publishBar.setUploadProgress(model.progress)
            }
            3 -> holder.publishBar.showFinished()
        }
    }

    interface PublishBarInteraction {
        fun onRecordingPublish(id: Long?)
        fun onRecordingDelete(id: Long?)
    }
}
