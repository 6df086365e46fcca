/*
 * Binds a like-text notice row. The only behaviour added to the base class is avatar navigation:
 * bind tags the avatar with the first user's id, and a click opens that profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseNothingMessageAdapter
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content3.LikeTextContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class EmptyAlertBinder : BaseNothingMessageAdapter<MessageEmptyHolder, LikeTextContent>() {

    override fun bind(holder: MessageEmptyHolder, model: LikeTextContent) {
        super.bind(holder, model)
        // When getOrNull gives no first user, the safe call leaves the tag null, and a later
        // avatar click then opens nothing.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
