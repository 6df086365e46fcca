/*
 * Builds one list adapter from several row components and merges their separate click callbacks
 * into a single FriendConnectListener. Each inner listener is an object that forwards to this
 * adapter's listener field, so the outer listener can be set or swapped after construction without
 * rewiring the components. Besides the interactive rows, it registers separator, loading,
 * sticky-section and load-more rows, which have no callbacks here.
 */
package com.lorrenia.quasato.connect.adapter

import com.lorrenia.common.adapter.LoadMoreAdapter
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.common.adapter.SeparatorAdapter
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter
import com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter

class FriendConnectAdapter : com.quavarex.lego.ComponentAdapter() {

    /**
     * Checked with a safe call on every forwarded event, so events raised while it is null are
     * dropped.
     */
    @JvmField
    var listener: FriendConnectListener? = null

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
        val inviteFriendAdapter = InviteFriendAdapter()
        inviteFriendAdapter.listener = object : InviteFriendAdapter.InviteClickListener {
            override fun onInvite(phone: String) {
                listener?.onInvite(phone)
            }
        }
        val followAdapter = FollowUserDelegate()
        followAdapter.listener = object : FollowUserDelegate.FollowUserListener {

            override fun onItemClick(userID: String) {
                listener?.onUserClick(userID)
            }

            override fun onFollowClick(userID: String) {
                listener?.onFollowClick(userID)
            }
        }
        val followAllAdapter = FollowAllAdapter()
        followAllAdapter.listener = object : FollowAllAdapter.FollowAllListener {
            override fun onFollowAllClick() {
                listener?.onFollowAll()
            }
        }
        val loadMoreAdapter = LoadMoreAdapter()
        loadMoreAdapter.clickListener = object : LoadMoreAdapter.LoadMoreListener {
            override fun onClick() {
                listener?.onLoadMore()
            }
        }
        // Components are registered only here, in the constructor; no method in this class adds or
        // removes them later.
        addComponent(followAllAdapter)
        addComponent(inviteFriendAdapter)
        addComponent(followAdapter)
        addComponent(loadMoreAdapter)
        addComponent(SeparatorAdapter())
        addComponent(LoadingAdapter())
        // The contacts presenter's section headers and its matching row.
        addComponent(StickySepComponent())
        addComponent(LoadMoreComponent())

    }

    /**
     * Collects events from four components: load-more taps, user row taps, follow taps, invite
     * taps with the contact's phone, and the follow-all tap.
     */
    interface FriendConnectListener {
        fun onLoadMore()
        fun onUserClick(userID: String)
        fun onFollowClick(userID: String)
        fun onInvite(phone: String)
        fun onFollowAll()
    }
}

/** The contacts-friends page names this adapter ContactsFriendsAdapter. */
typealias ContactsFriendsAdapter = FriendConnectAdapter
