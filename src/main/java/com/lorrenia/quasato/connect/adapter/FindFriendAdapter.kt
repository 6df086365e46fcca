package com.lorrenia.quasato.connect.adapter

import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.quasato.message.component.NoMoreDataComponent
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.quavarex.lego.ComponentAdapter

/**
 * The find-friends list: the ways to find friends, the "people you like" title, the people to
 * follow and the loading or no-more footer. Taps go to [listener]: a way's id, a person's row
 * (onUserClick, which opens the profile) and a person's follow button (onFollowClick, which follows).
 */
class FindFriendAdapter : ComponentAdapter() {

    var listener: UserConnectListener? = null

    init {
        val findFriendComponent = FindFriendComponent()
        findFriendComponent.listener = object : FindFriendComponent.FindFriendClickListener {
            override fun onItemClick(id: Int) {
                listener?.onSectionClick(id)
            }
        }
        val followUserDelegate = FollowUserDelegate()
        followUserDelegate.listener = object : FollowUserDelegate.FollowUserListener {
            override fun onItemClick(userId: String) {
                listener?.onUserClick(userId)
            }

            override fun onFollowClick(userId: String) {
                listener?.onFollowClick(userId)
            }
        }
        addComponent(findFriendComponent)
        addComponent(StickySepComponent())
        addComponent(followUserDelegate)
        addComponent(LoadMoreComponent())
        addComponent(NoMoreDataComponent())
    }

    interface UserConnectListener {
        fun onSectionClick(id: Int)

        fun onUserClick(userID: String?)

        fun onFollowClick(userID: String?)
    }
}
