/*
 * Handles the actions of a grid of recommended users for the page and source given at
 * construction. Opening a user sets a source label derived from the page and jumps to the profile.
 * Removing a card sends a dislike request and logs the deletion. Following sends a follow request
 * whose outcome updates the item, shows a toast and notifies the optional listener. Exposure,
 * hiding and card actions are only forwarded to TrendLogger with pageName and sourceName.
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
import com.lorrenia.quasato.trend.adapter4.GridRecommendBinder
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PymkFollowPresenter(pageName: String?, sourceName: String?, private val httpClient: ApiClient) : GridRecommendBinder.GridInteraction {

    /**
     * Stays null until the first dislike request, when addDisposable creates it.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * The empty defaults are overwritten in init by the constructor arguments, which may be null.
     */
    private var pageName: String? = ""
    private var sourceName: String? = ""

    init {
        this.pageName = pageName
        this.sourceName = sourceName
    }

    override fun onOpenPage(ctx: Context, userId: String?) {
        // Null or unknown page names get the generic label. For example, "follow" gives
        // "follow_PYMK", but "discover" gives "people_you_may_know".
        val realSource = when (pageName) {
            "follow" -> "follow_PYMK"
            "trending" -> "trending_PYMK"
            else -> "people_you_may_know"
        }
        // The label is stored as the current activity name and is also passed in the
        // LogRecordBean, with 0 as its third value.
        StateManager.getInstance().setCurrentActivityName(realSource)
        val logBean = LogRecordBean(pageName, realSource, 0)
        ActivityJumpUtil.openProfileWithLog(ctx, userId, logBean)
    }

    override fun onItemAction(adapterPosition: Int, userId: String?) {
        if (userId != null) {
            // A null userId skips the dislike request, but the deletion is still logged below.
            val d = httpClient.dislikeItem("user", userId)
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribeQuietlyForDisposable()
            // The subscribe helper can return null, and then nothing is tracked.
            if (d != null) {
                addDisposable(d)
            }
        }
        TrendLogger.logPymkDelete(adapterPosition, userId, pageName)
    }

    override fun followRecommendedUser(containerType: String?, containerId: String?, recommendItem: TrendRecommendItem?, position: Int, findCardItemFollowListener: FindCardFollowListener?) {
        // Null and already-followed items are ignored, so taps after a successful follow send no
        // second request.
        if (recommendItem == null || recommendItem.isFollow) {
            return
        }
        val observable = UserManager2.followUser("pymk_feed", recommendItem.id.toString())
        val subscriber = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult) {
                // Marks the shared item as followed, which makes later calls for it stop at the
                // guard above.
                recommendItem.isFollow = true
                ToastUtils.showShort(R.string.follow_success)
                findCardItemFollowListener?.onFollowSuccess(position)
            }

            override fun onFinish() {
                // Logs the item id and reason, the subscriber's isReceivedValue() flag and
                // sourceName.
                TrendLogger.logPymkResult(containerType, containerId, recommendItem.id.toString(), recommendItem.reason, isReceivedValue(), sourceName)
            }

            override fun onApiError(code: Int, message: String) {
                // An empty server message is replaced by the generic follow_fail string.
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

    override fun onRecommendShown(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?) {
        TrendLogger.postPymkLog(containerType, containerId, adapterPosition, userId, reason, pageName, sourceName)
    }

    override fun onRecommendHidden(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?) {
        TrendLogger.logPymk(containerType, containerId, adapterPosition, userId, reason, pageName, sourceName)
    }

     private fun addDisposable(d: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(d)
    }
}
