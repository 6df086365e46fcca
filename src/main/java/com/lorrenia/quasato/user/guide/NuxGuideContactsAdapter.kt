package com.lorrenia.quasato.user.guide

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter

/**
 * The contacts step of the onboarding: section headers, a loading row, contacts already on the
 * app (to follow) and the others (to invite by phone number).
 */
class NuxGuideContactsAdapter : ComponentAdapter() {

    var listener: Listener? = null

    init {
        addComponent(StickySepComponent())
        addComponent(LoadMoreComponent())
        val invite = InviteFriendAdapter()
        invite.listener = object : InviteFriendAdapter.InviteClickListener {
            override fun onInvite(userId: String) {
                // An invited contact's id is its phone number.
                listener?.onInvite(userId)
            }
        }
        addComponent(invite)
        val follow = FollowUserDelegate()
        follow.listener = object : FollowUserDelegate.FollowUserListener {
            override fun onItemClick(userId: String) {
            }

            override fun onFollowClick(userId: String) {
                listener?.onFollow(userId)
            }
        }
        addComponent(follow)
    }

    interface Listener {
        fun onInvite(phone: String)

        fun onFollow(userID: String)
    }
}
