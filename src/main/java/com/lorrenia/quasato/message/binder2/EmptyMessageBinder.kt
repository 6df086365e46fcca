/*
 * Binds the following-aggregate row and builds its own holder from the nothing layout. A content
 * click goes to the followers screen instead of to one recording. An avatar click opens the
 * profile of the first listed user.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content3.FollowingAggregateContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class EmptyMessageBinder : BaseMessageAdapter<MessageEmptyHolder, FollowingAggregateContent>() {

    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        // The parent supplies the layout params, and attachToRoot false leaves attaching the row
        // to the list.
        return MessageEmptyHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_message_type_nothing, parent, false)
        )
    }

    override fun bind(holder: MessageEmptyHolder, model: FollowingAggregateContent) {
        super.bind(holder, model)
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // This reads no tag, so it works even though bind never sets itemView.tag.
        DeepLinkBuilder.openFollowers(v.context)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
