/*
 * Binds a ReplyCommentItem into an image message row whose content and avatar taps open deep
 * links. bind puts the recording id on the row view and the first user's id on the avatar as tags.
 * The click handlers read those tags and open a recording or profile only for a String tag.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.ReplyCommentItem
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class StickerMessageBinder : BaseImageMessageAdapter<MessageImageHolder, ReplyCommentItem>() {
    override fun onContentClick(view: View) {
        super.onContentClick(view)
        val recordingId = view.tag
        // A null or non-String tag makes the tap a no-op after the base handling.
        if (recordingId is String) {
            DeepLinkBuilder.openRecording(view.context, recordingId)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val userId = view.tag
        if (userId is String) {
            DeepLinkBuilder.openProfile(view.context, userId)
        }
    }

    override fun bind(holder: MessageImageHolder, data: ReplyCommentItem) {
        super.bind(holder, data)
        holder.itemView.tag = data.recordingId
        // This is written even when null, so stale ids from a reused holder do not survive.
        holder.avatarImg.tag = data.userModels.getOrNull(0)?.userId
    }
}
