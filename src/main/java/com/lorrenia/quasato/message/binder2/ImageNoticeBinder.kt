/*
 * Binds a like-video notice row and adds only avatar navigation to the base class. bind tags the
 * avatar with the first user's id, and a click opens that profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseShareImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content3.LikeVideoContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ImageNoticeBinder : BaseShareImageMessageAdapter<MessageImageHolder, LikeVideoContent>() {

    override fun bind(holder: MessageImageHolder, model: LikeVideoContent) {
        super.bind(holder, model)
        // With no first user the tag stays null, so the avatar click cannot open a stale profile
        // from a recycled row.
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
