/*
 * Builds a user list from a FollowUserDelegate followed by a load-more component, and forwards the
 * delegate's two click events to the optional FollowListener.
 */
package com.lorrenia.quasato.profile.adapter

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.common.adapter.LoadMoreAdapter
import com.lorrenia.quasato.user.adapter.FollowUserDelegate

class UserFollowAdapter(showFollow: Boolean) : ComponentAdapter() {
    /**
     * When this listener is null, the delegate's click events are dropped.
     */
    var listener: FollowListener? = null

    interface FollowListener {
        fun onFollow(userID: String)
        fun onUnfollow(userID: String)
    }

    private val followManager = FollowUserDelegate()

    init {
        // Diffing is turned on while move detection is turned off, so reordered items are not
        // reported as moves.
        setDiffEnabled(true)
        setDetectMoves(false)
        followManager.showFollowButton = showFollow
        followManager.listener = object : FollowUserDelegate.FollowUserListener {
            override fun onItemClick(userID: String) {
                listener?.onFollow(userID)
            }

            override fun onFollowClick(userID: String) {
                listener?.onUnfollow(userID)
            }
        }
        addComponent(followManager)
        addComponent(LoadMoreAdapter())
    }
}
