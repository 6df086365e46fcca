package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.model.FollowListModel
import io.reactivex.Observable

/**
 * Contract between the list of users someone follows and its presenter. The presenter fetches
 * pages (the first by user id, the next ones by the page's url) and turns them into rows.
 */
interface FolloweeContract {

    interface RankView : BaseView

    abstract class BasePresenter : com.lorrenia.framework.fragment.mvp.BasePresenter<RankView>() {

        abstract fun transformData(model: FollowListModel): ArrayList<FollowUserDelegate.FollowUserModel>

        abstract fun loadData(userID: String): Observable<FollowListModel>

        abstract fun loadMoreData(url: String): Observable<FollowListModel>

        abstract fun getViewerClass(): Class<*>

        override fun getViewClass(): Class<*> = getViewerClass()

        fun fetchFollowees(userID: String?): Observable<FollowListModel> = loadData(userID.orEmpty())

        fun fetchMoreFollowees(url: String): Observable<FollowListModel> = loadMoreData(url)

        fun convertFollowees(model: FollowListModel): ArrayList<FollowUserDelegate.FollowUserModel> = transformData(model)
    }
}
