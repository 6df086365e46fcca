/*
 * Binds a CommentVideoContent message into an image holder where only the avatar leads anywhere:
 * bind tags it with the first user's id and onAvatarClick opens that profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseShareImageMessageAdapter
import com.lorrenia.quasato.message.content3.CommentVideoContent
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class AvatarOnlyItemBinder : BaseShareImageMessageAdapter<MessageImageHolder, CommentVideoContent>() {

    override fun bind(holder: MessageImageHolder, model: CommentVideoContent) {
        super.bind(holder, model)
        // getOrNull(0) gives null when userModels is empty, so the tag becomes null and an avatar
        // tap then opens nothing.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val uid = view.tag
        if (uid is String)
            DeepLinkBuilder.openProfile(view.context, uid)
    }
}
