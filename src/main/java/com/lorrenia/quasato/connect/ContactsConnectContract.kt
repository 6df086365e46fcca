/*
 * Sets the MVP contract for the contacts friends screen. ConnectView is what the presenter drives:
 * it shows friend models or an empty state, redraws one model, shares an invite or refreshes.
 * ConnectPresenter takes the view's follow, follow-all, load, load-more and invite actions, and it
 * exposes the friend list that the view searches when a follow state changes.
 */
package com.lorrenia.quasato.connect

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel

/**
 * 联系人好友页面的view与presenter
 */
abstract class ContactsConnectContract {
    interface ConnectView : BaseView {
        fun showFriends(models: List<Any>, needScrollToTop: Boolean)
        fun showNoFriend()
        fun updateModel(model: Any)
        fun shareInvite(phone: String)
        fun onRefresh()
    }

    abstract class ConnectPresenter : BasePresenter<ConnectView>() {
        abstract fun followUser(userId: String)
        abstract fun loadMore()
        abstract fun followAll()
        abstract fun refresh()
        abstract val friendList: ArrayList<FollowUserModel>
        abstract fun loadFriends()
        abstract fun inviteFriend(phone: String)

    }
}
