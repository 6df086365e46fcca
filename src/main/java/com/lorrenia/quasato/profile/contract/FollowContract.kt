package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.model.FollowListModel
import io.reactivex.Observable

/**
 * Contract between a user's follower list and its presenter. The presenter fetches pages of
 * followers (the first by user id, the next ones by the page's url) and turns them into rows.
 */
interface FollowContract {

    interface FollowContractView : BaseView

    abstract class FollowContractPresenter : BasePresenter<FollowContractView>() {

        abstract fun transformData(model: FollowListModel): ArrayList<FollowUserDelegate.FollowUserModel>

        abstract fun loadData(userID: String): Observable<FollowListModel>

        abstract fun loadMoreData(url: String): Observable<FollowListModel>

        abstract fun getViewerClass(): Class<*>

        override fun getViewClass(): Class<*> = getViewerClass()

        fun loadFollowerList(userID: String): Observable<FollowListModel> = loadData(userID)

        fun loadMoreFollowerList(url: String): Observable<FollowListModel> = loadMoreData(url)

        fun convertToFollowUserModels(model: FollowListModel): ArrayList<FollowUserDelegate.FollowUserModel> = transformData(model)
    }
}
