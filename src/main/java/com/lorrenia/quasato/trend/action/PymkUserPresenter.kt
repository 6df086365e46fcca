/*
 * Handles the actions of a vertical list of recommended users for a fixed page and source. Opening
 * a user picks a source label from the page, records it as the current activity and opens the
 * profile with a log record. Deleting a card fires a quiet dislike request and always logs the
 * deletion. A follow tap goes through UserManager2 under the "pymk_feed" source, and its result
 * reaches the item's isFollow flag, a toast and an optional listener. The remaining callbacks only
 * pass through to TrendLogger.
 */
package com.lorrenia.quasato.trend.action

import android.content.Context
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.subscribeQuietlyForDisposable
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.adapter4.RecommendListBinder
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PymkUserPresenter(pageName: String?, sourceName: String?, httpClient: ApiClient) : RecommendListBinder.Interaction {
    /**
     * Assigned once in init; used only for dislike requests.
     */
    private val httpClient: ApiClient
    private var disposables: CompositeDisposable? = null
    private var pageName: String? = ""
    private var sourceName: String? = ""

    init {
        this.pageName = pageName
        this.sourceName = sourceName
        this.httpClient = httpClient
    }

    override fun onOpenPage(ctx: Context, userId: String?) {
        // Matching is exact. For example, "trending" maps to "trending_PYMK", and null falls to
        // "people_you_may_know".
        val realSource = when (this.pageName) {
            "follow" -> "follow_PYMK"
            "trending" -> "trending_PYMK"
            else -> "people_you_may_know"
        }
        StateManager.getInstance().setCurrentActivityName(realSource)
        val logBean = LogRecordBean(pageName, realSource, 0)
        ActivityJumpUtil.openProfileWithLog(ctx, userId, logBean)
    }

    override fun onItemAction(adapterPosition: Int, userId: String?) {
        // Without an id, no request is sent, yet logPymkDelete below still runs with the null id.
        if (userId != null) {
            val d = httpClient.dislikeItem("user", userId)
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribeQuietlyForDisposable()
            // Only a non-null Disposable from the quiet subscribe is kept.
            if (d != null) {
                addDisposable(d)
            }

        }
        TrendLogger.logPymkDelete(adapterPosition, userId, pageName)
    }

    override fun followRecommendedUser(containerType: String?, containerId: String?, recommendItem: TrendRecommendItem?, position: Int, findCardItemFollowListener: FindCardFollowListener?) {
        // Returning here for a followed item prevents a duplicate follow call for the same card.
        if (recommendItem == null || recommendItem.isFollow) {
            return
        }
        val observable = UserManager2.followUser("pymk_feed", recommendItem.id.toString())
        val subscriber = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult) {
                // The flag is set on the item object itself, so the list data reflects the follow
                // without a reload.
                recommendItem.isFollow = true
                ToastUtils.showShort(R.string.follow_success)
                findCardItemFollowListener?.onFollowSuccess(position)
            }

            override fun onFinish() {
                // Reports the result with the card container, the item id and reason, the
                // isReceivedValue() flag and sourceName.
                TrendLogger.logPymkResult(containerType, containerId, recommendItem.id.toString(), recommendItem.reason, isReceivedValue(), sourceName)
            }

            override fun onApiError(code: Int, message: String) {
                // The server's text is shown when present; otherwise the localized follow_fail
                // text is shown.
                val error = if (message.isEmpty()) ResourceUtils.getString(R.string.follow_fail) else message
                ToastUtils.showShort(error)
                findCardItemFollowListener?.onFollowFail(position)
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.follow_fail)
                findCardItemFollowListener?.onFollowFail(position)
            }
        }
        observable.subscribe(subscriber)
    }

    override fun onTrendAction(containerType: String?, containerId: String?) {
        TrendLogger.postCardLog(containerType, containerId, pageName, sourceName)
    }

    /**
     * Exposure goes to postPymkLog, while hiding uses logPymk below; both get the same arguments.
     */
    override fun onRecommendShown(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?) {
        TrendLogger.postPymkLog(containerType, containerId, adapterPosition, userId, reason, pageName, sourceName)
    }

    override fun onRecommendHidden(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?) {
        TrendLogger.logPymk(containerType, containerId, adapterPosition, userId, reason, pageName, sourceName)
    }

    /**
     * Builds the CompositeDisposable on first use and adds each later request to it.
     */
    private fun addDisposable(d: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(d)
    }
}
