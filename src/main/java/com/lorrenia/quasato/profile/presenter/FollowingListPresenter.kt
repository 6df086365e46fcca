/*
 * Supplies the list of users a given user follows. loadData requests the first page of followees
 * by ID and loadMoreData requests later pages by URL, both composed with network schedulers.
 * transformData converts the response into FollowUserModel rows.
 */
package com.lorrenia.quasato.profile.presenter

import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.profile.contract.FollowingContract
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.Observable

class FollowingListPresenter : FollowingContract.BasePresenter(){

    override fun transformData(model: FollowListModel): ArrayList<FollowUserDelegate.FollowUserModel> {
        val mData = ArrayList<FollowUserDelegate.FollowUserModel>()
        // When userList is null, an empty list is returned. Otherwise one FollowUserModel is
        // produced per user, in order.
        model.userList?.let {
            it.forEach {
                FollowUserDelegate.FollowUserModel().run {
                    this.userId = it.userID
                    this.name = it.stageName
                    this.avatarUrl = it.avatar
                    // isFollowing copies isFollow from the response, so each row's follow state
                    // matches what the server sent.
                    this.isFollowing = it.isFollow
                    this.verifiedInfo = it.verifiedInfoModel
                    this.vipLevel = it.vipLevel
                    this.level = it.userLevel
                    this.noble = it.isNoble
                    this.nobleVisible = it.isNobleVisiable
                    this.nobleUser = it.nobleUserModel
                    this.nameColor = it.userNameColorModel
                    this.portraitPendant = it.portraitPendantInfo
                    // Returning this makes run yield the filled model for the let that follows.
                    this
                }.let { mData.add(it) }
            }
        }
        return mData
    }

    /**
     * 获取关注列表
     * @param userID userID
     */
    override fun loadData(userID: String): Observable<FollowListModel> {
        return HttpClient.API
            .getFollowees(userID)
            .compose(CacheTransformers.applyNetworkSchedulers<FollowListModel>())
    }

    /**
     * 分页加载更多关注列表
     * @param url url
     */
    override fun loadMoreData(url: String): Observable<FollowListModel> {
        // The paging URL is forwarded unchanged to getMoreFollowees.
        return HttpClient.API
            .getMoreFollowees(url)
            .compose(CacheTransformers.applyNetworkSchedulers<FollowListModel>())
    }

    override fun getViewerClass(): Class<*> {
        // The view type registered for this presenter is RankView.
        return FollowingContract.RankView::class.java
    }

}
