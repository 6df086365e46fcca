/*
 * Shows a star-ranking entry notice as a fixed row with the nothing layout. A content tap opens
 * the star ranking screen for UserManager2.currentUserId; avatar taps do nothing.
 */
package com.lorrenia.quasato.message.binder3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content.system.EnterStarRankingMessage
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.user.UserManager2

class EmptyMessageOneBinder :
    BaseMessageAdapter<MessageEmptyHolder, EnterStarRankingMessage>() {

    /**
     * attachToRoot is false because the parent adds the row itself. No field of the notice is
     * shown by this holder here.
     */
    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false)
        )
    }

    override fun onAvatarClick(v: View) {}

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // The id is read when the tap happens. Unlike the gift binders, the first fixed argument
        // is 1, followed by 2.
        DeepLinkBuilder.openStarRanking(v.context, UserManager2.currentUserId, 1, 2)
    }
}
