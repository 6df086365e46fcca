/*
 * Builds a composite list adapter for the new-user guide from four child adapters, and forwards
 * invite and follow taps from them to one outer Listener. When that listener is null, the taps are
 * dropped.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.common.adapter.SeparatorAdapter
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter

class NuxGuideComponent : com.quavarex.lego.ComponentAdapter() {

    interface Listener{
        fun onInvite(phone: String)
        fun onFollow(userId: String)
    }

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
    }

    var listener: Listener? = null

    init {
        val inviteFriendComponent = InviteFriendAdapter().apply {
            listener = object : InviteFriendAdapter.InviteClickListener {
                override fun onInvite(phone: String) {
                    // The outer listener is read at tap time, so it can be set after construction.
                    this@NuxGuideComponent.listener?.onInvite(phone)
                }

            }
        }
        val followFriendComponent = FollowUserDelegate().apply {
            listener = object : FollowUserDelegate.FollowUserListener {
                // Taps on a user row are ignored. Only the follow button reaches the outer
                // listener.
                override fun onItemClick(userID: String) {
                }

                override fun onFollowClick(userID: String) {
                    this@NuxGuideComponent.listener?.onFollow(userID)
                }

            }
        }
        // Child adapters are registered in this order: invite, follow, separator, loading.
        addComponent(inviteFriendComponent)
        addComponent(followFriendComponent)
        addComponent(SeparatorAdapter())
        addComponent(LoadingAdapter())

    }
}
