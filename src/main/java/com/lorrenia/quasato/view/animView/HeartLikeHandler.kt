/*
 * Toggles the like state of a recording, picture or tweet right away and then sends the matching
 * request. Each doLike method first asks the LikeStateHandler to show the opposite state. It then
 * reads isLiked back to choose the request and subscribes an ApiSubscriber whose onFinish reports
 * onLikeChanged or onLikeRollback to the LikeCallback, and finally calls onLikeSynced. All three
 * flows share both references, which release clears, after which every handler and callback call
 * is skipped.
 */
package com.lorrenia.quasato.view.animView

import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.analytics.params.AnalyticsParams
import com.lorrenia.quasato.analytics.AnalyticsTracker
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.interaction.recording.RecordingApi
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.user.UserManager
import retrofit2.Response

/**
 * 录音、图片和动态的点赞处理
 */
class HeartLikeHandler(heartViewFunction: LikeStateHandler?, functionCallback: LikeCallback?) : LikeHandler() {

    /**
     * Nullable so release can drop it; every use goes through a safe call.
     */
    private var handler: LikeStateHandler? = heartViewFunction
    private var callback: LikeCallback? = functionCallback


    private fun notifyStatus(status: HeartView.HeartState, animation: Boolean) {
        handler?.updateStatus(status, animation)
    }


    override fun doLikeRecording(recordingBean: RecordingBean?, pageName: String?, sourceName: String?) {
        // A null recording ends the call before the UI state is touched.
        recordingBean ?: return
        // Shows the opposite of the current state; e.g. when isLiked is true the heart is set to
        // UNLIKE, otherwise to LIKE.
        notifyStatus(if (handler?.isLiked().isTrue()) HeartView.HeartState.UNLIKE else HeartView.HeartState.LIKE, true)


        val subscriber = object : ApiSubscriber<Response<Void>>() {
            override fun onSuccess(response: Response<Void>) {
            }

            override fun onFinish() {
                // isReceivedValue comes from ApiSubscriber; when it is not set, the rollback gets
                // the inverse of what the handler now reports, which is the pre-toggle state if
                // updateStatus flipped it.
                if (isReceivedValue) {
                    callback?.onLikeChanged(handler?.isLiked().isTrue())
                } else {
                    callback?.onLikeRollback(!handler?.isLiked().isTrue())
                }
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }
        }

        // isLiked is read after the toggle, so the request follows the new state: if it was liked
        // and updateStatus(UNLIKE) leaves isLiked false, unlikeRecording is sent.
        val api = if (!handler?.isLiked().isTrue()) {
            RecordingApi.unlikeRecording(recordingBean.id, recordingBean.smId)
        } else {
            RecordingApi.likeRecording(recordingBean.id, recordingBean.smId)
        }

        api.compose(CacheTransformers.io_main()).subscribe(subscriber)
        // Runs right after subscribe returns, separately from onFinish, with the handler's current
        // state.
        callback?.onLikeSynced(handler?.isLiked().isTrue())

        // Only the recording flow logs an analytics event, and it is logged on every tap that
        // passes the null check, whatever the request's outcome.
        AnalyticsTracker.getInstance(App).logEvent("online_play", "click_like",
            AnalyticsParams.buildLikeParams(UserManager.currentUserId, UserManager.currentStageName, PlayerFacade.getCurrentMediaSource(), false))
    }

    override fun doLikePicture(model: PictureModel?, pageName: String?, sourceName: String?) {
        val imageId = model?.id ?: return
        notifyStatus(if (handler?.isLiked().isTrue()) HeartView.HeartState.UNLIKE else HeartView.HeartState.LIKE, true)

        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {

            }

            override fun onFinish() {
                if (isReceivedValue) {
                    callback?.onLikeChanged(handler?.isLiked().isTrue())
                } else {
                    callback?.onLikeRollback(!handler?.isLiked().isTrue())
                }
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }

            override fun onComplete() {
            }
        }

        // Passes the post-toggle isLiked value as the request flag, in the same read-after-update
        // order as the recording flow.
        PictureApi.likePicture(imageId, handler?.isLiked().isTrue())
            .compose(CacheTransformers.io_main()).subscribe(subscriber)
        callback?.onLikeSynced(handler?.isLiked().isTrue())
    }

    override fun doLikeTweet(model: TweetViewModel?, pageName: String?, sourceName: String?) {
        val tweetId = model?.tweetId ?: return
        notifyStatus(if (handler?.isLiked().isTrue()) HeartView.HeartState.UNLIKE else HeartView.HeartState.LIKE, true)

        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
            }
            override fun onFinish() {
                if (isReceivedValue) {
                    callback?.onLikeChanged(handler?.isLiked().isTrue())
                } else {
                    callback?.onLikeRollback(!handler?.isLiked().isTrue())
                }
            }
            override fun onApiError(code: Int, message: String?) {
            }
            override fun onNetworkError() {
            }
            override fun onComplete() {
            }
        }

        TweetApi.likeOrUnlikeTweet(tweetId, handler?.isLiked().isTrue(), pageName)
                .compose(CacheTransformers.io_main<ApiResponse>()).subscribe(subscriber)
        callback?.onLikeSynced(handler?.isLiked().isTrue())

    }


    /**
     * 点赞状态处理
     */
    interface LikeStateHandler {
        /**
         * Called with the target state before every request; the new state must already be visible
         * through isLiked, since that value chooses the request.
         */
        fun updateStatus(state: HeartView.HeartState, isByUser: Boolean)
        fun isLiked(): Boolean
    }

    /**
     * 点赞提交回调
     */
    interface LikeCallback {
        fun onLikeSynced(isLike: Boolean)
        fun onLikeChanged(isLike: Boolean)
        fun onLikeRollback(isLike: Boolean)
    }

    /**
     * Requests still in flight keep running, but their onFinish reports go nowhere once both
     * references are null.
     */
    fun release() {
        callback = null
        handler = null
    }
}
