/*
 * Shows a song-top notice in the image row. Bind builds one song-detail link from recordingName
 * and songId, and both the row and its cover image open that link when tapped. Cover taps are also
 * logged by message type.
 */
package com.lorrenia.quasato.message.binder3

import android.view.View

import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content.system.SongTopMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.message.notice.NotificationLogger

class SongMessageBinder : BaseImageMessageAdapter<MessageImageHolder, SongTopMessage>() {

    override fun bind(holder: MessageImageHolder, model: SongTopMessage) {
        super.bind(holder, model)
        holder.itemView.tag = DeepLinkBuilder.buildSongDetailLink(model.recordingName, model.songId)
        // The cover gets its own copy of the tag because each click handler reads v.tag from the
        // view that was tapped.
        holder.coverImg.tag = DeepLinkBuilder.buildSongDetailLink(model.recordingName, model.songId)
    }

    override fun onAvatarClick(v: View) {}
    /**
     * This does not call super. It logs the model's type if getModelFromView finds one, then opens
     * the link only when the cover's tag is a String.
     */
    override fun onCoverClick(v: View) {
        getModelFromView(v)?.let { NotificationLogger.logCoverClick(it.type) }
        (v.tag  as? String)?.let { link ->
            DeepLinkBuilder.openUrl(v.context, link)
        }
    }
    /**
     * The tag here is the itemView's copy of the same link.
     */
    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { link ->
            DeepLinkBuilder.openUrl(v.context, link)
        }
    }
}
