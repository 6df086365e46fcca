/*
 * Presents a user's rank records by reading a user id from the intent, fetching that user's rank
 * response and recordings, converting each record into a recording model and handing the view one
 * flat list. loadRankList has to run first, because it stores the response whose callback value is
 * the paging cursor that loadMoreRankList sends. The stored response, the accumulated models and
 * the hasMore flag are shared state, and refreshView rebuilds the whole list from them after each
 * load.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Intent
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.message.component.NoMoreDataComponent
import com.lorrenia.quasato.profile.bean.UserRankRspBean
import com.lorrenia.quasato.profile.rank.RecordingRankItemBinder.Model as RecordingModel
import com.lorrenia.quasato.profile.rank.UserRankContract.UserRankView as RankView
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs

class UserRankPresenterImpl : UserRankContract.UserRankPresenter() {
    private var rankResponse: UserRankRspBean? = null
    /**
     * Starts false, so loadMoreRankList does nothing until a first load finishes; it is cleared
     * while a page request runs and set again in onFinish, which allows only one page request at a
     * time.
     */
    protected var hasMore: Boolean = false

    private var userId: String = ""

    /**
     * Holds the recordings from every page loaded so far; only a successful first load clears it.
     */
    private val recordingModels by lazy {
        ArrayList<RecordingModel>()
    }
    /**
     * The footer models are built once and reused by every refresh.
     */
    private val loadingMoreModel by lazy {
        LoadMoreComponent.Model(ResourceUtils.getString(R.string.load_more))
    }
    private val noMoreModel by lazy {
        NoMoreDataComponent.Model(ResourceUtils.getString(R.string.no_more))
    }

    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        val uid = intent?.getStringExtra("userId")
        // A missing or empty id leaves userId empty, so a later loadRankList shows an error
        // instead of sending a request.
        if (uid.isNullOrEmpty()) {
            view?.showEmpty()
        } else {
            userId = uid
        }
    }

    /**
     * The loading view is shown first and then replaced by the error or by the result once the
     * request completes.
     */
    override fun loadRankList() {
        view?.showLoading()
        if (userId.isEmpty()) {
            view?.showError(ResourceUtils.getString(R.string.network_error_tips))
            return
        }
        // The current user's records use an endpoint that takes no id; any other user is fetched
        // by id.
        val network = if (UserManager2.isCurrentUser(userId)) {
            httpClient.currentUserRankRecords
        } else {
            httpClient.getUserRankRecords(userId)
        }
        val callback = object : ApiSubscriber<Pair<UserRankRspBean, List<RecordingModel>>>() {
            override fun onSuccess(model: Pair<UserRankRspBean, List<RecordingModel>>?) {
                rankResponse = model?.first
                view?.showUserRank(rankResponse)
                // Clearing before adding makes a reload replace the list rather than append to
                // pages already loaded.
                recordingModels.clear()
                if (model != null) {
                    recordingModels.addAll(model.second)
                }
                if (UserManager2.isCurrentUser(userId)) {
                    // Saved only for the current user, with 0 when the response or its records are
                    // absent.
                    UserPrefs.profileRankLastNum = rankResponse?.rankRecords?.rankNumTotal ?: 0
                }
                refreshView()
            }

            override fun onFinish() {
                this@UserRankPresenterImpl.hasMore = true
                view?.showNetworkError()
            }

            override fun onApiError(code: Int, error: String?) {
                view?.showError(error ?: ResourceUtils.getString(R.string.tip_unknown_error))
                if (error != null) {
                    ToastUtils.showShort(error)
                }
            }

            override fun onNetworkError() {
                view?.showError(ResourceUtils.getString(R.string.network_error_tips))
                ToastUtils.showShort(ResourceUtils.getString(R.string.no_network_toast))
            }
        }
        // The raw response travels with the converted models, so onSuccess can keep the response
        // and its paging callback.
        network.map { rawData ->
            val transData = arrayListOf<RecordingModel>()
            for (data in rawData.rankRecordingList) {
                transData.add(RecordingModel(data.recording?.id, data.recording?.cover_image, data.songName, data.rankTags, data.recording?.publish_time))
            }
            Pair(rawData, transData)
        }.compose(CacheTransformers.getIoMainTransformer()).subscribe(callback)
        // Registering the subscription lets the presenter dispose of it with its other
        // subscriptions.
        addDisposable(callback.disposable)
    }

    override fun loadMoreRankList() {
        // Proceeds only when no page request is running and the stored response carries a
        // non-empty callback cursor.
        if (!hasMore || !isEndOfList()) {
            return
        }
        hasMore = false
        val subscriber = object : ApiSubscriber<List<RecordingModel>>() {
            override fun onApiError(code: Int, error: String?) {
            }

            override fun onNetworkError() {
            }

            override fun onSuccess(model: List<RecordingModel>?) {
                if (model != null && model.isNotEmpty()) {
                    recordingModels.addAll(model)
                }
            }

            override fun onFinish() {
                this@UserRankPresenterImpl.hasMore = true
                refreshView()
                view?.showNetworkError()
            }
        }
        httpClient.getUserRankMoreRecordings(rankResponse?.callback).map {
            // Storing the new cursor moves paging forward; an empty one makes isEndOfList false,
            // so the next refresh shows the no-more footer and later calls return early.
            rankResponse?.callback = it.callback
            it.rankRecordingList.map {
                RecordingModel(it.recording?.id, it.recording?.cover_image, it.songName, it.rankTags, it.recording?.publish_time)
            }
        }.compose(CacheTransformers.getIoMainTransformer()).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun refreshView() {
        // The list is built as the rank header, if present, then every recording, then exactly one
        // footer.
        val recordList = ArrayList<Any>()
        rankResponse?.rankRecords?.let {
            recordList.add(it)
        }
        recordList.addAll(recordingModels)
        if (isEndOfList()) {
            recordList.add(loadingMoreModel)
        } else {
            // The empty-state text depends on the user and the total; for example, the current
            // user with rankNumTotal 3 and no recordings gets user_rank_no_rank_record_one, and
            // another user with total 0 gets user_rank_no_rank_record_four.
            if (recordingModels.isEmpty()) {
                val isCurrentUser = UserManager2.isCurrentUser(userId)
                val hasRankNum = (rankResponse?.rankRecords?.rankNumTotal ?: 0) > 0
                val message = if (isCurrentUser) {
                    if (hasRankNum) {
                        R.string.user_rank_no_rank_record_one
                    } else {
                        R.string.user_rank_no_rank_record_three
                    }
                } else {
                    if (hasRankNum) {
                        R.string.user_rank_no_rank_record_two
                    } else {
                        R.string.user_rank_no_rank_record_four
                    }
                }
                recordList.add(NoMoreDataComponent.Model(ResourceUtils.getString(message)))
            } else {
                recordList.add(noMoreModel)
            }
        }
        view?.showRankRecords(recordList)
    }

    private fun isEndOfList(): Boolean {
        // True only when a next-page cursor is present and not empty; a missing response or cursor
        // gives false.
        return !rankResponse?.callback.isNullOrEmpty()
    }

    override fun getViewClass(): Class<*> {
        return RankView::class.java
    }
}
