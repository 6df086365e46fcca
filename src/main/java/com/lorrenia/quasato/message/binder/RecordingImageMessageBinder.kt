/*
 * Binds a card that carries a recording. The recording id goes into the item view's tag and the
 * first user's id into the avatar's tag, and the click handlers read those tags to open the
 * recording or the profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.RepostRecordingItem
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

/**
 * 含有录音的卡片
 */
class RecordingImageMessageBinder : BaseImageMessageAdapter<MessageImageHolder, RepostRecordingItem>() {
    override fun bind(holder: MessageImageHolder, model: RepostRecordingItem) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        // When no first user id is available the tag is null, and onAvatarClick then opens
        // nothing.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openRecording(v.context, it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openProfile(v.context, it) }
    }
}
