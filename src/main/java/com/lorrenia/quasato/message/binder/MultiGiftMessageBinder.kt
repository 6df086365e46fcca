/*
 * Binds a FollowingGiftMultiCover into a row that shows several gifts and recordings. newHolder
 * inflates the multi-gift layout. bind fills the gift container, tags the avatar with the first
 * user's id and passes recording ids and pictures. Only avatar taps become a deep link here,
 * because content clicks are not overridden.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content2.FollowingGiftMultiCover
import com.lorrenia.quasato.message.holder.MessageMultiGiftHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class MultiGiftMessageBinder : BaseMessageAdapter<MessageMultiGiftHolder, FollowingGiftMultiCover>() {

    override fun newHolder(parent: ViewGroup): MessageMultiGiftHolder = MessageMultiGiftHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_multi_gift, parent, false)
    )

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val userId = view.tag
        // The tag is the value bind stored; a null from a missing first user skips the profile.
        if (userId is String) {
            DeepLinkBuilder.openProfile(view.context, userId)
        }
    }

    override fun bind(holder: MessageMultiGiftHolder, data: FollowingGiftMultiCover) {
        super.bind(holder, data)
        holder.avatarImg.tag = data.userModels.getOrNull(0)?.userId
        holder.messageGiftContainer.setGifts(data.giftInfoModels)
        // Both lists are mapped from the same recordingInfoModels in the same order, so index i
        // pairs an id with its picture: two models give two ids and two pictures. A null model
        // list passes null for both.
        holder.setRecordingInfo(data.recordingInfoModels?.map { it.objectId }, data.recordingInfoModels?.map { it.objectPic })
    }
}
