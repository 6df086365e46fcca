/*
 * Sends a comment or reply on a tweet and reports the outcome by event and by click log. The tweet
 * id, reply target and log source are read from the intent extras on first use. setTweetId builds
 * a log map, starts the request and registers its disposable. On success it posts the server's
 * comment with flag 0. On any failure it posts a comment built locally with flag 1. In both cases
 * it hides the loading state and dismisses the view.
 */
package com.lorrenia.quasato.detail.comment

import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.bean.CommentBean
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent
import com.lorrenia.quasato.detail.tweetdetail.BaseTweetDetailPresenter
import com.lorrenia.quasato.trend.events.postTweetTrigger
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.UserModel

class CommentPresenter(logParam: LogParams) : BaseTweetDetailPresenter(logParam) {

    val httpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient()
    }

    /**
     * Each extra is read lazily from the intent on first access and is null when the intent, its
     * extras or the key is missing.
     */
    override val tweetId by lazy {
        intent?.extras?.getString("id")
    }

    private val replyId by lazy {
        intent?.extras?.getString("reply_id")
    }

    override val replyUserId by lazy {
        intent?.extras?.getString("reply_user_id")
    }

    override val replyUserName by lazy {
        intent?.extras?.getString("reply_user_name")
    }

    private val dataSource by lazy {
        intent?.extras?.getParcelable<TweetTrendLogBean?>("key_tweet_log_params")
    }

    private val containerType by lazy {
        intent?.extras?.getString("container_type")
    }

    /**
     * The one params map is filled here and completed in onFinish, so the request fields and the
     * outcome fields go into a single post_comment click log.
     */
    override fun setTweetId(commentText: String) {
        val params = HashMap<String, Any?>()
        params.put("sm_id", tweetId)
        TweetTrendLogBean.CREATOR.toParams(params, dataSource)
        val subscriber = object : ApiSubscriber<CommentBean>() {
            override fun onSuccess(result: CommentBean) {
                view?.hideLoading()
                // Flag 0 goes with the comment object the server returned, so listeners get the
                // server's data rather than a local copy.
                EventBus.getDefault().post(CommentReplyErrorEvent(result, 0))
                view?.dismissAllowingStateLoss()
            }

            override fun onNetworkError() {
                val localModel = buildCommentModel(commentText)
                // Flag 1 goes with a comment built on the device, plus the reply ids, so listeners
                // can show the failed comment and its reason.
                EventBus.getDefault().post(CommentReplyErrorEvent(localModel, 1, replyId, replyUserId, ResourceUtils.getString(R.string.network_error)))
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                view?.hideLoading()
                view?.dismissAllowingStateLoss()
            }

            override fun onFinish() {
                // isReceivedValue comes from ApiSubscriber and sets the logged result to success
                // or failed.
                if (isReceivedValue) {
                    params["result"] = "success"
                } else {
                    params["result"] = "failed"
                }
                // For a reply, is_add is 1 when the text lacks the target's name and 0 when it
                // contains it, so replying to Ann with "@Ann hi" logs 0; a plain comment always
                // logs 1.
                if (!TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(replyUserName)) {
                    params.put("is_add", if (!commentText.contains(replyUserName ?: "").isTrue()) 1 else 0)
                } else {
                    params["is_add"] = 1
                }
                params.put("container_type", containerType)
                EventLogger.getInstance().trackClick(logParam.page, "post_comment", logParam.source, params)
            }

            override fun onApiError(code: Int, message: String?) {
                val localModel = buildCommentModel(commentText)
                EventBus.getDefault().post(CommentReplyErrorEvent(localModel, 1, replyId, replyUserId, message))
                ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.network_error))

                view?.hideLoading()
                view?.dismissAllowingStateLoss()
            }
        }
        httpClient.sendComment(
                tweetId,
                commentText,
                replyId,
                replyUserId,
                dataSource?.data_source
        ).subscribe(subscriber)
        // Registering the disposable lets the presenter cancel the request when it is torn down.
        addDisposable(subscriber.disposable)
        // This runs as soon as the request is subscribed, without waiting for the server to
        // answer.
        postTweetTrigger(tweetId, logParam.page, "comment", dataSource?.data_source)
    }

    /**
     * Fills in the fields a failure event needs: the current time, zero likes, the current user as
     * author and the reply target from the extras.
     */
    private fun buildCommentModel(commentText: String): CommentBean {
        val localModel = CommentBean()
        localModel.tweetId = tweetId
        localModel.commentText = commentText
        val replyUser = UserModel()
        replyUser.userID = replyUserId
        replyUser.stageName = replyUserName
        localModel.replyUser = replyUser
        localModel.createTime = System.currentTimeMillis()
        localModel.isLiked = false
        localModel.likeNum = 0
        localModel.user = UserManager2.getCurrentUser()
        return localModel
    }

}
