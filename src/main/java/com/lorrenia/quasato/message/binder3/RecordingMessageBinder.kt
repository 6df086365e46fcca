/*
 * Shows a best-solo notice in the shared image row. The bind step leaves the recordingId on the
 * row's view tag, and a content tap opens that recording.
 */
package com.lorrenia.quasato.message.binder3

import android.view.View

import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content.system.BestSoloMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class RecordingMessageBinder : BaseImageMessageAdapter<MessageImageHolder, BestSoloMessage>() {

    override fun bind(holder: MessageImageHolder, model: BestSoloMessage) {
        super.bind(holder, model)
        // This tag carries the recordingId to onContentClick and overwrites any tag from the row's
        // previous use. If the id is not a String, the tap opens nothing.
        holder.itemView.tag = model.recordingId
    }

    override fun onAvatarClick(v: View) {}

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { recordingId ->
            DeepLinkBuilder.openRecording(v.context, recordingId)
        }
    }
}
