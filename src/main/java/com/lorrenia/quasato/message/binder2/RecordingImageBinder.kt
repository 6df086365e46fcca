/*
 * Binds a CollaborationJoinContent message into an image holder: bind puts the recording id on the
 * item view and the first user's id on the avatar as tags, and the two click handlers read them
 * back to open the recording or the profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content3.CollaborationJoinContent
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class RecordingImageBinder : BaseImageMessageAdapter<MessageImageHolder, CollaborationJoinContent>() {

    override fun bind(holder: MessageImageHolder, model: CollaborationJoinContent) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        // Empty userModels leaves a null tag, so avatar taps do nothing.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(view: View) {
        super.onContentClick(view)
        val recordingId = view.tag
        if (recordingId is String) {
            DeepLinkBuilder.openRecording(view.context, recordingId)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val uid = view.tag
        if (uid is String) {
            DeepLinkBuilder.openProfile(view.context, uid)
        }
    }
}
