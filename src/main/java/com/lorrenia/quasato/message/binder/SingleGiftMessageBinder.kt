/*
 * Builds and binds a received-gift card with its own holder type: newHolder inflates a
 * MessageSingleGiftHolder, and bind casts back to it before filling the cover, the gift list and
 * the id tags. Content clicks and cover clicks both open the recording whose id sits in the
 * clicked view's tag, and avatar clicks open the first user's profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.GiftRecordingItem
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.holder.MessageSingleGiftHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.message.notice.MessageViewUtils

/**
 * 收到礼物的卡片
 */
class SingleGiftMessageBinder : BaseMessageAdapter<MessageEmptyHolder, GiftRecordingItem>() {
    override fun newHolder(group: ViewGroup): MessageEmptyHolder {
        return createGiftHolder(group)
    }

    override fun bind(holder: MessageEmptyHolder, model: GiftRecordingItem) {
        // The cast only succeeds for holders made by newHolder; any other MessageEmptyHolder would
        // throw ClassCastException here.
        bindGift(holder as MessageSingleGiftHolder, model)
    }

    fun createGiftHolder(parent: ViewGroup): MessageSingleGiftHolder {
        val holder = MessageSingleGiftHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_single_gift, parent, false))
        holder.coverImg.setOnClickListener(SingleGiftClickListener)
        return holder
    }

    fun bindGift(holder: MessageSingleGiftHolder, model: GiftRecordingItem) {
        // This calls BaseMessageAdapter.bind, not this class's bind, so there is no loop back
        // through the cast above.
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        holder.coverImg.tag = model.recordingId
        MessageViewUtils.loadCover(holder.coverImg, model.recordingCover)
        holder.messageGiftContainer.setGifts(model.giftInfoModels)
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openRecording(v.context, it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openProfile(v.context, it) }
    }

    /**
     * One stateless listener is shared by every cover, because it reads the recording id from the
     * clicked view's tag rather than holding any item.
     */
    private object SingleGiftClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v.tag as? String)?.let { DeepLinkBuilder.openRecording(v.context, it) }
        }

    }
}
