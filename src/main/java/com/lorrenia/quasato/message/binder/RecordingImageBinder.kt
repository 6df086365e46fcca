/*
 * Binds a vote-request notice to the image message row. The row's tag holds the recording id, and
 * the avatar's tag holds the id of the first user in userModels. A row tap opens the recording and
 * an avatar tap opens that user's profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.AskVotersFollowersMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class RecordingImageBinder : BaseImageMessageAdapter<MessageImageHolder, AskVotersFollowersMessage>() {
    override fun bind(holder: MessageImageHolder, model: AskVotersFollowersMessage) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        // Null when no first user comes back, so the avatar tap then does nothing beyond super.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // A null or non-String tag returns early, which keeps the hard cast on the next line from
        // throwing.
        v.tag as? String ?: return
        DeepLinkBuilder.openRecording(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        v.tag as? String ?: return
        DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }
}
