/*
 * Binds a RepostContent image card, putting the recording id on the row tag and the first user's
 * id on the avatar tag, which the click handlers turn into recording or profile links.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content3.RepostContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class RecordingShareBinder : BaseImageMessageAdapter<MessageImageHolder, RepostContent>() {

    override fun bind(holder: MessageImageHolder, model: RepostContent) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // Only String tags lead anywhere; a null or non-String tag means the tap does nothing.
        v.tag?.let {
            when (it) {
                is String -> DeepLinkBuilder.openRecording(v.context, it)
            }
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        v.tag?.let {
            when (it) {
                is String -> DeepLinkBuilder.openProfile(v.context, it)
            }
        }
    }

}
