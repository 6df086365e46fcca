/*
 * Binds an image card tied to a recording. The item view is tagged with the recording id and the
 * avatar with the first user's id, and the click handlers open the recording or that user's
 * profile from those tags.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content3.ReliveShareContent
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class RecordingAvatarMessageBinder :
    BaseImageMessageAdapter<MessageImageHolder, ReliveShareContent>() {
    override fun bind(holder: MessageImageHolder, model: ReliveShareContent) {
        super.bind(holder, model)
        // Content clicks read this tag, so a null recordingId means nothing opens beyond what
        // super.onContentClick does.
        holder.itemView.tag = model.recordingId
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
