/*
 * Binds a gift message card with an image. The row carries the recording id and the avatar the
 * first user's id as view tags, and the click handlers read them back to open the recording or
 * that user's profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content3.GiftContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class PictureMessageBinder :
    BaseImageMessageAdapter<MessageImageHolder, GiftContent>() {

    override fun bind(holder: MessageImageHolder, model: GiftContent) {
        super.bind(holder, model)
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        holder.itemView.tag = model.recordingId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // A null id, from an empty user list or a missing recording, fails the String check, so
        // nothing opens.
        if (v.tag is String)
            DeepLinkBuilder.openRecording(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        if (v.tag is String)
            DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }

}
