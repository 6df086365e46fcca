/*
 * Builds a component adapter holding a single FollowUserDelegate row component, whose row taps and
 * follow taps are forwarded to whatever followListener holds at the moment of the tap.
 */
package com.lorrenia.chatlib.group.edit

import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserListener

class ChatGroupMembersAdapter: com.quavarex.lego.ComponentAdapter(){

    /**
     * Read on every tap rather than captured in init, so it can be set after construction; while
     * it is null, taps do nothing.
     */
    @JvmField
    var followListener: FollowUserListener? = null

    init {
        val followFriendComponent = FollowUserDelegate()
        followFriendComponent.listener = object: FollowUserListener{
            override fun onItemClick(userID: String) {
                followListener?.onItemClick(userID)
            }

            override fun onFollowClick(userID: String) {
                followListener?.onFollowClick(userID)
            }
        }
        // registers the member row component
        addComponent(followFriendComponent)
    }
}
