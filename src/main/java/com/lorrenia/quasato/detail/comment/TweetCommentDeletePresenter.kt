/*
 * Deletes either a comment or a tweet for a dismissable view, using ids read lazily from the
 * intent extras. refresh chooses the branch by the "type" extra; each branch subscribes an
 * ApiSubscriber and passes its disposable to addDisposable. On success each posts an EventBus key
 * built from the ids, shows a toast and dismisses the view. Only the comment branch logs a
 * "delete" click with its result. getTweet returns the "tweet_bean" extra only after attachView
 * has run.
 */
package com.lorrenia.quasato.detail.comment

import android.os.Parcelable
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.tweetdetail.CommentDetailPresenter
import com.lorrenia.quasato.detail.tweetdetail.DismissView
import com.lorrenia.quasato.detail.event.TweetCommentKey
import com.lorrenia.quasato.detail.event.TweetCommentUserKey
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class TweetCommentDeletePresenter(logParam: LogParams) : CommentDetailPresenter(logParam) {

    val httpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }
    /**
     * Each lazy property reads the extras on first access; the !! throws if the intent has no
     * extras at all, while a missing key just gives null.
     */
    override val tweetId: String? by lazy { this.intent.extras!!.getString("tweet_id") }
    override val userId: String? by lazy { this.intent.extras!!.getString("user_id") }
    override val id: String? by lazy { this.intent.extras!!.getString("id") }
    override val replyUsername: String? by lazy { this.intent.extras!!.getString("reply_username") }
    /**
     * Bundle.getInt returns 0 for a missing key, so this is never null and an absent "type" makes
     * refresh call deleteComment.
     */
    override val type: Int? by lazy { this.intent.extras!!.getInt("type") }
    /**
     * The safe cast yields null when the extra is missing or is a Parcelable of another type.
     */
    override val dataSource: TweetTrendLogBean? by lazy { this.intent.extras!!.getParcelable<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean }
    override val containerType: String? by lazy { this.intent.extras!!.getString("container_type") }
    private var tweetBean: TweetBean? = null

    fun setTweetBean(bean: TweetBean?) {
        this.tweetBean = bean
    }

    override fun getTweet(): TweetBean? {
        return this.tweetBean
    }

    override fun attachView(v: DismissView) {
        super.attachView(v)
        this.setTweetBean(this.intent.extras!!.getParcelable("tweet_bean"))
    }

    override fun refresh() {
        // type 0 deletes through the http client, type 1 deletes by the item id alone
        when (this.type) {
            0 -> this.deleteComment()
            1 -> this.deleteTweet()
        }
    }

    private fun deleteTweet() {
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                // Null ids are sent as empty strings; this key also carries the user id, unlike
                // the TweetCommentKey posted after a comment delete.
                EventBus.getDefault().post(TweetCommentUserKey(this@TweetCommentDeletePresenter.tweetId ?: "", this@TweetCommentDeletePresenter.id ?: "", this@TweetCommentDeletePresenter.userId ?: ""))
                ToastUtils.showShort(ResourceUtils.getString(com.lorrenia.quasato.R.string.delete_comment_success))
                view?.dismiss()
            }

            override fun onFinish() {

            }

            // Every server error shows the same fixed failure text; the message argument is not
            // displayed.
            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showShort(ResourceUtils.getString(com.lorrenia.quasato.R.string.failed_to_delete_recording))
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(com.lorrenia.quasato.R.string.no_network_toast))
            }
        }
        // With a null id no request is made, and no toast or dismissal follows.
        this.id?.let {
            TweetApi.deleteTweet(it)
                .subscribe(subscriber)
            this.addDisposable(subscriber.disposable)
        }
    }

    private fun deleteComment() {
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                EventBus.getDefault().post(TweetCommentKey(this@TweetCommentDeletePresenter.tweetId ?: "", this@TweetCommentDeletePresenter.id ?: ""))
                ToastUtils.showShort(ResourceUtils.getString(com.lorrenia.quasato.R.string.delete_comment_success))
                view?.dismiss()
            }

            override fun onFinish() {
                val params = HashMap<String, Any>()
                // The logged result follows isReceivedValue from ApiSubscriber.
                if (this.isReceivedValue) {
                    params["result"] = "success"
                } else {
                    params["result"] = "failed"
                }
                EventLogger.getInstance().trackClick(this@TweetCommentDeletePresenter.logParam.page, "delete", this@TweetCommentDeletePresenter.logParam.source, params)
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showShort(com.lorrenia.quasato.R.string.failed_to_delete_recording)
            }

            override fun onNetworkError() {
                ToastUtils.showShort(com.lorrenia.quasato.R.string.no_network_toast)
            }
        }
        // Unlike deleteTweet, this call is made even when tweetId or id is null; the nulls are
        // passed straight to deleteTweetComment.
        this.httpClient.deleteTweetComment(this.tweetId, this.id)
                .subscribe(subscriber)
        this.addDisposable(subscriber.disposable)
    }
}
