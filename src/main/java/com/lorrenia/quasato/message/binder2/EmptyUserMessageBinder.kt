/*
 * Binds a card for a repost of a repost that shows no extra media. bind only tags the avatar with
 * the first user's id, which onAvatarClick reads to open that profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseNothingMessageAdapter
import com.lorrenia.quasato.message.content3.RepostRepostContent
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class EmptyUserMessageBinder
    : BaseNothingMessageAdapter<MessageEmptyHolder, RepostRepostContent>() {
    override fun bind(holder: MessageEmptyHolder, model: RepostRepostContent) {
        super.bind(holder, model)
        // A missing first user leaves the tag null, and an avatar click then opens nothing.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openProfile(v.context, it) }
    }
}
