/*
 * Binds a shared-image card: the base adapter handles the card itself, and this class only stores
 * the first user's id on the avatar so that onAvatarClick can open that profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseShareImageMessageAdapter
import com.lorrenia.quasato.message.content3.RepostImageContent
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class UserAvatarMessageBinder : BaseShareImageMessageAdapter<MessageImageHolder, RepostImageContent>() {
    override fun bind(holder: MessageImageHolder, model: RepostImageContent) {
        super.bind(holder, model)
        // The tag is rewritten on every bind, even with null, so a reused holder never keeps the
        // previous item's user id.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openProfile(v.context, it) }
    }
}
