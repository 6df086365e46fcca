/*
 * Shows a gift-ranking exit notice with the shared nothing-layout row. A content tap opens the
 * star ranking screen for UserManager2.currentUserId, and avatar taps are ignored.
 */
package com.lorrenia.quasato.message.binder3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content.system.OutGiftRankingMessage
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.user.UserManager2

class EmptyMessageTwoBinder : BaseMessageAdapter<MessageEmptyHolder, OutGiftRankingMessage>() {

    /**
     * The view is inflated without attaching it to parent, so the parent can add it. The notice's
     * content is not bound into the view here.
     */
    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false)
        )
    }

    override fun onAvatarClick(v: View) {}

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // The arguments 2 then 2 match EmptyMessageBinder. So gift entry and exit notices open the
        // same screen.
        DeepLinkBuilder.openStarRanking(v.context, UserManager2.currentUserId, 2, 2)
    }
}
