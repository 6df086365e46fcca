/*
 * Binds a like-repost notice row and adds only avatar navigation to the base class. bind tags the
 * avatar with the first user's id, and a click opens that profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseNothingMessageAdapter
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content3.LikeRepostContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class EmptyNoticeBinder : BaseNothingMessageAdapter<MessageEmptyHolder, LikeRepostContent>() {

    override fun bind(holder: MessageEmptyHolder, model: LikeRepostContent) {
        super.bind(holder, model)
        // An empty user list gives a null tag, and the avatar click below then does nothing.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
