/*
 * Binds SongTrendingMessage rows through the base image adapter and tags each row with its
 * recordingId; a content tap opens that recording through DeepLinkBuilder, and avatar taps do
 * nothing.
 */
package com.lorrenia.quasato.message.binder3

import android.view.View
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content.system.SongTrendingMessage
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ImageMessageAdapter : BaseImageMessageAdapter<MessageImageHolder, SongTrendingMessage>() {

    override fun bind(holder: MessageImageHolder, model: SongTrendingMessage) {
        super.bind(holder, model)
        // If this tag is not a non-null String, the check in onContentClick fails and no recording
        // opens.
        holder.itemView.setTag(model.recordingId)
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openRecording(v.context, v.tag as String)
        }
    }

    override fun onAvatarClick(v: View) {
    }
}
