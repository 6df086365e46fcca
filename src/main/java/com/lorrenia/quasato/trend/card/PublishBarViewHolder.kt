package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.view.RecordingPublishBar

/**
 * Row of a recording being published from this device.
 */
class PublishBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val publishBar: RecordingPublishBar by findView(R.id.recording_publish_bar)
}
