/*
 * Presents a user's gift rank list, either gifts sent or gifts received, and drives a
 * StarlightView through it. loadRankPage fetches the first page by user id, and loadMore then
 * pages with the callback token the server returned; each response is mapped by convertToRankModel
 * from GiftRankBean into a StarlightRankModel of StarModel rows. The fields hold the current page
 * state, so loadRankPage has to run before loadMore can do anything. Follow toggles change the row
 * and the local FollowCache at once, and the two inner subscribers undo both if the request fails.
 */
package com.lorrenia.quasato.profile.starlight

import android.content.Context
import android.support.v4.util.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ListUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.GiftRankBean
import com.lorrenia.quasato.bean.RankUserBean
import com.lorrenia.quasato.event.RefreshEvent
import com.lorrenia.quasato.profile.starlight.model.StarlightRankModel
import com.lorrenia.quasato.uploader.util.CollectionUtils
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.social.FollowCache
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 显示星光榜的Presenter
 */
class StarlightRankPresenter(private val context: Context) : StarlightContract.StarlightPresenter() {

    /**
     * Holds the last model built by convertToRankModel, whether it came from a first page or a
     * load-more page; only getTopRankUsers reads it.
     */
    private var rankModel: StarlightRankModel? = null
    /**
     * Rows shown by the view: replaced by applyRankModel on a first page and extended in place by
     * appendRankModel on later pages.
     */
    private var starModels: MutableList<StarModel>? = null
    /**
     * Reused list that getTopRankUsers clears and refills, so callers get the same instance each
     * time.
     */
    private var topRankUsers: MutableList<StarModel>? = ArrayList()
    private var rankTitle: String? = null
    private var rankContent: String? = null
    /**
     * Paging token from the last response; non-empty means another page exists, and null or empty
     * makes loadMore a no-op.
     */
    private var rankCallback: String? = null
    /**
     * Set by loadRankPage; picks the endpoint loadMore uses and is sent as rank_type in follow
     * events. It stays 0 until the first load, which matches neither type, so loadMore does
     * nothing before then.
     */
    private var rankType: Int = 0

    companion object {
        /**
         * Type codes compared in loadRankPage and loadMore: 1 selects the sent-gift endpoints, 2
         * the received-gift endpoints.
         */
        private var sendRankType: Int = 1
        private var receiveRankType: Int = 2

        fun getSendRankType() = sendRankType
        fun getReceiveRankType() = receiveRankType

        // The same two types under the names the rank screen uses: contribute = sent, fans = received.
        val RANK_TYPE_CONTRIBUTE get() = sendRankType
        val RANK_TYPE_FANS get() = receiveRankType
    }

    /**
     * The !! makes construction throw if the application component returns no client.
     */
    private val apiProvider: ApiClient = QuasaToApplication.getApplicationComponent().provideApiClient()!!

    /**
     * A followed user gets a confirmation dialog from the view; an unfollowed user is followed
     * straight away.
     */
    override fun followUser(starModel: StarModel) {
        if (starModel.isFollow) {
            getView()?.showUnfollowDialog(starModel)
        } else {
            updateFollowState(true, starModel)
        }
    }

    /**
     * Optimistic update: isFollow changes before the request, the subscriber's constructor writes
     * the cache, and the row is redrawn without waiting for the server; on an API or network error
     * the subscriber restores the opposite value and the cache.
     */
    override fun updateFollowState(status: Boolean, starModel: StarModel) {
        starModel.isFollow = status
        if (status) {
            // the subscriber updates the local follow cache as soon as it is created
            val callback = FollowSubscriber(status, starModel)
            UserManager2.followUser(
                    StateManager.getInstance().topPageName ?: "",
                    starModel.uid)
                    .subscribe(callback)
        } else if (!status) {
            val callback = UnfollowSubscriber(status, starModel)
            UserManager2.unfollowUser(
                    StateManager.getInstance().topPageName ?: "",
                    starModel.uid)
                    .subscribe(callback)
        }
        // indexOfUser gives -1 when the user is not in the current list. The event is logged only
        // when a current user id exists.
        getView()?.refreshRankItem(indexOfUser(starModel))
        UserManager2.getCurrentUserId()?.let { trackFollowEvent(if (status) "follow" else "unfollow", it, starModel.uid) }
    }

    private fun trackFollowEvent(action: String, userId: String, followId: String) {
        val data = ArrayMap<String, Any>()
        data["result"] = "success"
        data["user_id"] = userId
        data["target_id"] = followId
        data["rank_type"] = rankType
        EventLogger.getInstance().trackClick(StateManager.getInstance().topPageName, action, StateManager.getInstance().sourceName, data)
    }

    /**
     * Matches by uid and returns the first hit; for rows with uids [a, b, c] and a model with uid
     * b it returns 1. A null model, null list or no match gives -1.
     */
    private fun indexOfUser(model: StarModel?): Int {
        if (model != null) {
            starModels?.forEachIndexed { i, u ->
                if (model.uid == u.uid) {
                    return i
                }
            }
        }
        return -1
    }

    override fun onRankClick(position: Int, starModel: StarModel?) {
        if (starModel != null) {
            ActivityJumpUtil.openProfileWithLog(context, starModel.uid, null)
        }
    }

    /**
     * An empty extraTitle keeps the title from the last applied model.
     */
    override fun showRule(extraTitle: String) {
        if (!StringUtils.isEmpty(extraTitle)) {
            rankTitle = extraTitle
        }
        getView()?.showRuleDialog(rankTitle, rankContent)
    }

    /**
     * rankType is stored even for an unknown type, but then no request is made.
     */
    override fun loadRankPage(userId: String, type: Int) {
        getView()?.hideLoading()
        rankType = type
        when (type) {
            sendRankType -> {
                loadSendRank(userId)
            }
            receiveRankType -> {
                loadReceiveRank(userId)
            }
        }
    }

    /**
     * Uses the stored token with the endpoint matching the type of the first load.
     */
    override fun loadMore() {
        rankCallback?.let {
            when (rankType) {
                sendRankType -> {
                    loadSendRankMore(it)
                }
                receiveRankType -> {
                    loadReceiveRankMore(it)
                }
            }
        }
    }

    /**
     * A null model sets all four fields to null. If data is not a MutableList, the safe cast also
     * leaves starModels null.
     */
    fun applyRankModel(model: StarlightRankModel?) {
        this.starModels = model?.data as? MutableList<StarModel>
        this.rankTitle = model?.title
        this.rankContent = model?.content
        this.rankCallback = model?.callback
    }

    /**
     * The token is always replaced, so a response without one ends paging. If starModels is null,
     * the new rows are dropped.
     */
    fun appendRankModel(model: StarlightRankModel?) {
        this.rankCallback = model?.callback
        model?.data?.let {
            starModels?.addAll(it)
        }
    }

    /**
     * Takes at most the first three rows of rankModel: five rows give three, two rows give two.
     * When rankModel has no rows, the previous contents are returned unchanged.
     */
    fun getTopRankUsers(): List<StarModel>? {
        if (!ListUtils.isEmpty(rankModel?.data)) {
            this.topRankUsers?.clear()
            val size = ListUtils.size(rankModel?.data)
            for (index in 0 until size) {
                if (index < 3) {
                    rankModel?.data?.let { topRankUsers?.add(it[index]) }
                }
            }
        }
        return topRankUsers
    }

    /**
     * Response is mapped into a StarlightRankModel, delivered through the IO/main transformer, and
     * the subscription is registered with addDisposable.
     */
    fun loadReceiveRank(userId: String) {
        val subscriber = object : ApiSubscriber<StarlightRankModel>() {

            override fun onSuccess(model: StarlightRankModel?) {
                applyRankModel(model)
                refreshView()
                // Only the received-rank first page broadcasts a RefreshEvent.
                RxBus.getDefault().post(RefreshEvent())
            }

            // When no value arrived, the whole page switches to the error state; the API and
            // network error callbacks add nothing.
            override fun onFinish() {
                if (!isReceivedValue) {
                    showError()
                }
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }
        }
        apiProvider.apiService.getUserReceiveGiftRankByUserId(userId)
                .map { convertToRankModel(it) }
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriber)

        addDisposable(subscriber.disposable)
    }

    /**
     * A failed load-more only ends the view's load-more state and keeps the rows already shown.
     */
    fun loadReceiveRankMore(callback: String) {
        val subscriber = object : ApiSubscriber<StarlightRankModel>() {

            override fun onSuccess(model: StarlightRankModel?) {
                appendRankModel(model)
                refreshRankUsers()
            }

            override fun onFinish() {
                if (!isReceivedValue) {
                    updateLoadMoreState()
                }
            }

            override fun onApiError(code: Int, message: String) {
            }

            override fun onNetworkError() {
            }
        }
        apiProvider.apiService.getUserReceiveGiftRankByCallback(callback)
                .map { convertToRankModel(it) }
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriber)

        addDisposable(subscriber.disposable)
    }

    /**
     * Same flow as loadReceiveRank against the sent-gift endpoint, without the RxBus event.
     */
    fun loadSendRank(userId: String) {
        val subscriber = object : ApiSubscriber<StarlightRankModel>() {

            override fun onSuccess(model: StarlightRankModel?) {

                applyRankModel(model)
                refreshView()
            }

            override fun onFinish() {
                if (!isReceivedValue) {
                    showError()
                }
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }
        }
        apiProvider.apiService.getUserSendGiftRankByUserId(userId)
                .map { convertToRankModel(it) }
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriber)

        addDisposable(subscriber.disposable)
    }

    fun loadSendRankMore(callback: String) {
        val subscriber = object : ApiSubscriber<StarlightRankModel>() {

            override fun onSuccess(model: StarlightRankModel?) {
                appendRankModel(model)
                refreshRankUsers()
            }

            override fun onFinish() {
                if (!isReceivedValue) {
                    updateLoadMoreState()
                }
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }
        }
        apiProvider.apiService.getUserSendGiftRankByCallback(callback)
                .map { convertToRankModel(it) }
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriber)

        addDisposable(subscriber.disposable)
    }

    fun showError() {
        getView()?.showError()
    }

    /**
     * Load-more availability, title and guide button are set first; an empty or null row list then
     * shows the empty state instead of the list.
     */
    fun refreshView() {
        getView()?.finishLoadMore(!rankCallback.isNullOrEmpty())
        getView()?.showTitle(rankTitle)
        getView()?.showGuideButton()
        if (CollectionUtils.isEmpty(starModels)) {
            getView()?.showEmpty()
        } else {
            getView()?.showRankList(starModels)
            getView()?.showContent()
        }
    }

    /**
     * No empty check here: after a load-more, the list is redrawn with all rows so far.
     */
    fun refreshRankUsers() {
        getView()?.finishLoadMore(!rankCallback.isNullOrEmpty())
        getView()?.showRankList(starModels)
    }

    fun updateLoadMoreState() {
        getView()?.finishLoadMore(!rankCallback.isNullOrEmpty())
    }

    /**
     * A null bean gives an empty row list and null title, content and callback, so paging stops.
     * The model is also stored in rankModel as a side effect.
     */
    fun convertToRankModel(data: GiftRankBean?): StarlightRankModel {
        val model = StarlightRankModel()
        this.rankModel = model
        val userList: MutableList<StarModel> = ArrayList<StarModel>()
        data?.userList?.forEach {
            userList.add(convertUser(it))
        }
        model.title = data?.ruleTitle
        model.content = data?.ruleContent
        model.data = userList
        model.callback = data?.callback
        return model
    }

    /**
     * The bean's starlight value fills both starlight and send_gold.
     */
    private fun convertUser(bean: RankUserBean): StarModel {
        val starModel = StarModel()
        starModel.uid = bean.id
        starModel.portrait = bean.profileImage
        starModel.nick = bean.stageName
        starModel.isVip = bean.isVip
        starModel.vipLevel = bean.vipLevel
        starModel.userLevel = bean.userLevel
        starModel.isFollow = bean.isFollow
        starModel.isVerified = bean.isVerified
        starModel.verifiedInfoModel = bean.verifiedInfoModel
        starModel.starlight = bean.starlight
        starModel.send_gold = bean.starlight

        starModel.isNoble = bean.isNoble
        starModel.isNobleVisiable = bean.isNobleVisiable
        starModel.nobleUserModel = bean.nobleUserModel
        starModel.userNameColorModel = bean.userNameColorModel
        starModel.portraitPendantInfo = bean.portraitPendantInfo
        return starModel
    }

    override fun getViewClass(): Class<StarlightContract.StarlightView> {
        return StarlightContract.StarlightView::class.java
    }

    /**
     * Constructed after updateFollowState has set isFollow, so the init block immediately mirrors
     * the new state into FollowCache.
     */
    private inner class FollowSubscriber(isFollow: Boolean, mStarModel: StarModel) : ApiSubscriber<FollowResult>() {
        private var follow: Boolean = false
        private val starModel: StarModel

        init {
            follow = isFollow
            starModel = mStarModel
            syncFollowState()
        }

        /**
         * Reads starModel.isFollow rather than follow, so it records whatever the row currently
         * holds. The !! throws if no user is signed in.
         */
        private fun syncFollowState() {
            if (starModel.isFollow) {
                FollowCache.markFollowing(UserManager2.getCurrentUserId()!!, starModel.uid)
            } else {
                FollowCache.markUnfollowing(UserManager2.getCurrentUserId()!!, starModel.uid)
            }
        }

        override fun onSuccess(model: FollowResult) {
        }

        override fun onFinish() {
        }

        /**
         * Reverts to the opposite of the requested state: a failed follow (follow = true) sets
         * isFollow false and marks the cache as unfollowing.
         */
        override fun onApiError(code: Int, message: String) {
            ToastUtils.showShort(message)
            starModel.isFollow = !follow
            syncFollowState()
        }

        override fun onNetworkError() {
            starModel.isFollow = !follow
            syncFollowState()
        }
    }

    /**
     * Mirror of FollowSubscriber for unfollow requests, which answer with a plain ApiResponse.
     */
    private inner class UnfollowSubscriber(isFollow: Boolean, mStarModel: StarModel) : ApiSubscriber<ApiResponse>() {
        private var follow: Boolean = false
        private val starModel: StarModel

        init {
            follow = isFollow
            starModel = mStarModel
            syncFollowState()
        }

        private fun syncFollowState() {
            if (starModel.isFollow) {
                FollowCache.markFollowing(UserManager2.getCurrentUserId()!!, starModel.uid)
            } else {
                FollowCache.markUnfollowing(UserManager2.getCurrentUserId()!!, starModel.uid)
            }
        }

        override fun onSuccess(model: ApiResponse) {
        }

        override fun onFinish() {
        }

        /**
         * Failed unfollow (follow = false) sets isFollow back to true and marks the cache as
         * following.
         */
        override fun onApiError(code: Int, message: String) {
            ToastUtils.showShort(message)
            starModel.isFollow = !follow
            syncFollowState()
        }

        override fun onNetworkError() {
            starModel.isFollow = !follow
            syncFollowState()
        }
    }
}
