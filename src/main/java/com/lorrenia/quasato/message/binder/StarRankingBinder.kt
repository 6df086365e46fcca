/*
 * Shows a star-ranking notice in the plain message row. bind copies the first listed user's id
 * onto both the row and its avatar. A row tap opens that user's star ranking and an avatar tap
 * opens their profile, so one id serves both destinations.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content2.StarRankingMessage
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class StarRankingBinder : BaseMessageAdapter<MessageEmptyHolder, StarRankingMessage>() {
    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))
    }

    override fun bind(holder: MessageEmptyHolder, model: StarRankingMessage) {
        super.bind(holder, model)
        // Set to null when no first user is returned, which turns both taps into no-ops past super
        // and clears any id left from a recycled row.
        holder.itemView.tag = model.userModels.getOrNull(0)?.userId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // A null or non-String tag ends the tap here, so the hard cast below only sees a String;
        // the two trailing integers are passed to openStarRanking unchanged.
        v.tag as? String ?: return
        DeepLinkBuilder.openStarRanking(v.context, v.tag as String, 1, 2)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        v.tag as? String ?: return
        DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }
}
