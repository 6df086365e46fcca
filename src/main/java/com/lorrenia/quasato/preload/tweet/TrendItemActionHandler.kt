/*
 * Routes taps on trend-feed tweet cards to a detail page or a deep link, sends dislike requests,
 * and forwards tracking maps to TrendLogger tagged with this handler's page and source names. A
 * process-wide click lock in the companion object is set after an item opens and released by a
 * two-second timer, so further taps in that window open nothing. TweetActionHandler reads and sets
 * the same lock.
 */
package com.lorrenia.quasato.preload.tweet

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.trend.adapter3.BaseTweetAdapter
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Trend feed item的操作事件响应者
 * 需要自动处理的部分：
 * 1. 打开Tweet详情页
 * 2. Tweet Dislike事件的请求
 */
class TrendItemActionHandler(pageName: String?, sourceName: String?, private val followTag: String, private val httpClient: ApiClient, private val fragmentManager: FragmentManager?) : BaseTweetAdapter.OnItemInteractionListener {
    /**
     * Set from the constructor argument in init, so it can be null despite the empty-string
     * default; every TrendLogger call passes it along with sourceName.
     */
    private var pageName: String? = ""
    private var sourceName: String? = ""

    companion object {
        /**
         * Pending unlock timer. Each lock call cancels the previous one, so the two seconds count
         * from the latest opened item.
         */
        private var clickDisposable: Disposable? = null
        /**
         * Volatile because the timer callback that clears it runs on RxJava's computation
         * scheduler, not the thread handling taps.
         */
        @Volatile
        private var clickLocked = false

        fun isClickLocked() = clickLocked

        /**
         * 短时间内锁住item的点击
         * 配合 @link [.isClickLocked] 用来避免用户快速点击时打开多个详情页
         */
        fun lockClickTemporarily(lock: Boolean) {
            // Exceptions from disposing or scheduling are swallowed, and the flag below is still
            // updated.
            try {
                if (clickDisposable == null || !clickDisposable!!.isDisposed) {
                    clickDisposable?.dispose()
                }
                // Locking starts a timer that calls back with false after two seconds. Unlocking
                // only cancels the pending timer.
                if (lock) {
                    clickDisposable = Observable.timer(2, TimeUnit.SECONDS)
                        .subscribe { lockClickTemporarily(false) }
                }
            } catch (e: Exception) {
            }
            clickLocked = lock
        }
    }

    init {
        this.pageName = pageName
        this.sourceName = sourceName
    }

    override fun onItemOpen(ctx: Context, model: TweetViewModel, position: Int, options: Bundle?) {
        if (clickLocked) {
            return
        }
        // For reposts this picks the inner reposted tweet. Only the video branch uses it; the
        // image branch keeps the outer tweetBean.
        val tweetBean = if (model?.tweetType == "repost") {
            model?.tweetBean?.repost
        } else {
            model?.tweetBean
        }
        // Model types other than image and video fall through without opening anything or taking
        // the lock.
        if (model is TrendImageTweetViewModel) {
            val tweetId = model.tweetId ?: return
            if (tweetId.isBlank()) {
                return
            }
            val containerBean = TweetContainerBean(model.containerId, model.containerType, model.tweetBean)
            val topicId = (ctx as? TopicDetailActivity)?.topicId
            // Locally added items open through the recording deep link instead of the detail
            // screen. The lock is taken either way.
            if (model.isLocalAddedItem) {
                val url = DeepLinks.playRecordingFromNotification(tweetId, false)
                UrlRouter.openUrl(ctx, url)
            } else {
                ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetId, containerBean, false, TweetTrendLogBean(pageName, position.toString(), model.tweetBean?.grade, model.rInfo, topicId), options)
            }
            lockClickTemporarily(true)
        } else if (model is VideoTweetViewModel) {
            val containerBean = TweetContainerBean(model.containerId, model.containerType, tweetBean)
            if (model.isLocalAddedItem) {
                val url = DeepLinks.playRecordingFromNotification(model.tweetId, false)
                UrlRouter.openUrl(ctx, url)
            } else {
                val topicId = (ctx as? TopicDetailActivity)?.topicId
                // Unlike the image branch, the id comes from the resolved bean's
                // getOriginTweetId() and is not checked for null or blank.
                ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetBean?.getOriginTweetId(), containerBean, false, TweetTrendLogBean(pageName, position.toString(), model.grade, model.rInfo, topicId), options)
            }
            lockClickTemporarily(true)
        }
    }

    /**
     * The dislike event and toast go out before the request is made. The subscriber's callbacks
     * are all empty, so a failed request is neither reported nor reverted. A missing grade is sent
     * as 0.
     */
    override fun onItemClick(ctx: Context, model: TweetViewModel) {
        model?.tweetId?.let { tweetId ->
            val dislikeSubscriber = object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(model: ApiResponse?) {

                }

                override fun onNetworkError() {

                }

                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String?) {

                }

            }
            EventBus.getDefault().post(TweetDislikeEvent(tweetId))
            ToastUtils.showShort(ResourceUtils.getString(R.string.You_will_see_less_this_content))
            TweetApi.dislikeTweet(tweetId, model?.grade
                ?: 0
            ).subscribe(dislikeSubscriber)
        }
    }

    /**
     * The three tracking callbacks differ only in which TrendLogger method receives the map.
     */
    override fun onTrackClick(params: Map<String, Any?>) {
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun onTrackEvent(params: Map<String, Any?>, objId: String) {
        TrendLogger.logDataWithObj(params, pageName, sourceName, objId)
    }

    override fun onTrackAction(params: Map<String, Any?>) {
        TrendLogger.logNotInterested(params, pageName, sourceName)
    }
}
