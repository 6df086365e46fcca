/*
 * Assembles the user-connect list from a find-friend row component, a follow-user row component
 * and several status rows, and merges the two components' callbacks into one UserConnectListener.
 * The forwarding objects read this adapter's listener field when each event happens, so it may be
 * assigned after construction, and a null value drops events.
 */
package com.lorrenia.quasato.connect.adapter

import com.lorrenia.common.adapter.LoadMoreAdapter
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.user.adapter.FollowUserDelegate

class UserConnectAdapter : com.quavarex.lego.ComponentAdapter() {
    @JvmField
    var listener: UserConnectListener? = null

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
        val findFriendComponent = FindFriendComponent()
        findFriendComponent.listener = object : FindFriendComponent.FindFriendClickListener {
            override fun onItemClick(id: Int) {
                // The id is whatever the find-friend model carried; models built by
                // ConnectFriendsDataSource.loadHeaderModels use ids 0 to 3, matching their array
                // positions.
                listener?.onSectionClick(id)
            }
        }
        val userIntroFollowAdapter = FollowUserDelegate()
        userIntroFollowAdapter.listener = object : FollowUserDelegate.FollowUserListener {
            override fun onFollowClick(userID: String) {
                listener?.onFollowClick(userID)
            }

            override fun onItemClick(userID: String) {
                listener?.onUserClick(userID)
            }

        }
        addComponent(findFriendComponent)
        addComponent(userIntroFollowAdapter)
        addComponent(LoadMoreAdapter())
        addComponent(LoadingAdapter())
        addComponent(SectionComponent())
        addComponent(NoMoreDataAdapter())
    }

    interface UserConnectListener {
        fun onSectionClick(id: Int)
        fun onUserClick(userID: String)
        fun onFollowClick(userID: String)
    }
}
