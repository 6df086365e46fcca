/*
 * Binds an image card whose content click opens the item's actionUrl as a link and whose avatar
 * click opens the profile of model.userId. Both values travel from bind to the click handlers
 * through view tags.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content3.VoteProgressContent
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ActionImageMessageBinder: BaseImageMessageAdapter<MessageImageHolder, VoteProgressContent>() {
    override fun bind(holder: MessageImageHolder, model: VoteProgressContent) {
        super.bind(holder, model)
        // If actionUrl is null there is no String tag, so a content click then opens no link.
        holder.itemView.tag = model.actionUrl
        holder.avatarImg.tag = model.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openUrl(v.context, it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openProfile(v.context, it) }
    }
}
