/*
 * Supplies the follower list. loadData fetches the first page by user ID and loadMoreData fetches
 * further pages from a URL, both composed with network schedulers. transformData maps each
 * returned user into a FollowUserModel for the list view.
 */
package com.lorrenia.quasato.profile.presenter

import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.profile.contract.FollowContract
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.Observable

class FollowerListPresenter : FollowContract.FollowContractPresenter() {
    override fun transformData(model: FollowListModel): ArrayList<FollowUserDelegate.FollowUserModel> {
        val mData = ArrayList<FollowUserDelegate.FollowUserModel>()
        // A null userList yields an empty list rather than an error. Otherwise the entries keep
        // the order of the response.
        model.userList?.let {
            it.forEach {
                // run fills a new FollowUserModel and returns it through the trailing this, and
                // let then appends it to mData.
                FollowUserDelegate.FollowUserModel().run {
                    this.userId = it.userID
                    this.name = it.stageName
                    this.avatarUrl = it.avatar
                    this.isFollowing = it.isFollow
                    this.verifiedInfo = it.verifiedInfoModel
                    this.vipLevel = it.vipLevel
                    this.level = it.userLevel
                    this.noble = it.isNoble
                    this.nobleVisible = it.isNobleVisiable
                    this.nobleUser = it.nobleUserModel
                    this.nameColor = it.userNameColorModel
                    this.portraitPendant = it.portraitPendantInfo
                    this
                }.let { mData.add(it) }
            }
        }
        return mData
    }

    /**
     * 获取粉丝列表
     * @param userID userID
     */
    override fun loadData(userID: String): Observable<FollowListModel> {
        return HttpClient.API
            .getFollowers(userID)
            .compose(CacheTransformers.applyNetworkSchedulers<FollowListModel>())
    }

    /**
     * 分页加载更多粉丝列表
     * @param url url
     */
    override fun loadMoreData(url: String): Observable<FollowListModel> {
        // The URL is passed to getMoreFollowers unchanged, so the caller is responsible for
        // building it.
        return HttpClient.API
            .getMoreFollowers(url)
            .compose(CacheTransformers.applyNetworkSchedulers<FollowListModel>())
    }

    override fun getViewerClass(): Class<*> {
        // Declares FollowContractView as the view type this presenter expects.
        return FollowContract.FollowContractView::class.java
    }
}
