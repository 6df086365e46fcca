package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.user.model.RecommendFriendModel
import io.reactivex.Observable

/**
 * The friend suggestions of the onboarding (NuxGuideFriendsActivity): the presenter hands back the
 * requests, the screen subscribes to them.
 */
abstract class NuxGuideFriendsContract {
    interface View2 : BaseView

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun followUsers(targetIds: ArrayList<String>): Observable<ApiResponse>

        abstract fun loadSuggestedFriends(): Observable<RecommendFriendModel>
    }
}
