package com.lorrenia.quasato.connect.contract

import android.graphics.drawable.Drawable
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.connect.adapter.FindFriendComponent
import com.lorrenia.quasato.user.model.RecommendFriendModel

/**
 * The find-friends screen (FindFriendActivity): the ways to find friends at the top, then people
 * to follow, page by page.
 */
interface ConnectView : BaseView {
    fun showModels(models: List<FindFriendComponent.FindFriendModel>)
}

abstract class ConnectPresenter : BasePresenter<ConnectView>() {
    /** Builds the rows of the ways to find friends from their titles and icons. */
    abstract fun loadHeaderModels(typeTile: Array<String>, typeIcon: Array<Drawable>)

    /** Sends the phone's contacts, so the server can match them with its users. */
    abstract fun uploadContacts()

    /** One page of people to follow. */
    abstract fun loadRecommendFriends(page: Int, observer: ApiSubscriber<RecommendFriendModel>)
}
