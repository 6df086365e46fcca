/*
 * Shows a follow notice in the plain message row and sends both taps to one user's profile. bind
 * stores the id of the first user in userModels on both the row and its avatar. Each click handler
 * reads the tag back from the tapped view and opens the profile only when that tag is a String.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content2.FollowUserMessage
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class FollowUserBinder : BaseMessageAdapter<MessageEmptyHolder, FollowUserMessage>() {
    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))
    }

    override fun bind(holder: MessageEmptyHolder, model: FollowUserMessage) {
        super.bind(holder, model)
        // Set on every bind, even to null when no first user comes back, so a recycled holder
        // never keeps an earlier message's id.
        holder.itemView.tag = model.userModels.getOrNull(0)?.userId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // A null or non-String tag ends the tap here, after super has run. This guard also keeps
        // the hard cast on the next line from throwing.
        v.tag as? String ?: return
        DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        v.tag as? String ?: return
        DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }
}
