/*
 * Binds a following-feed image row. bind stores the recording id on the row and the first user's
 * id on the avatar. A content click opens the recording and an avatar click opens the profile,
 * each after the base handler.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content3.FollowingContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ImageRecordBinder : BaseImageMessageAdapter<MessageImageHolder, FollowingContent>() {

    override fun bind(holder: MessageImageHolder, model: FollowingContent) {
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
