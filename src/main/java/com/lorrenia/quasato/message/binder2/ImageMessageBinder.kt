/*
 * Binds a shared-to-friend image row. bind puts the recording id on the row and the first user's
 * id on the avatar. Content clicks open that recording and avatar clicks open that profile, each
 * after the base handler has run.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content3.ShareToFriendContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ImageMessageBinder : BaseImageMessageAdapter<MessageImageHolder, ShareToFriendContent>() {

    override fun bind(holder: MessageImageHolder, model: ShareToFriendContent) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openRecording(v.context, it)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
