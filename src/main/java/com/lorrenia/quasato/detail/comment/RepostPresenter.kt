/*
 * Reposts a tweet from a detail screen and logs the related clicks. attachView copies the tweet,
 * recordings, position and trend-log data from the intent extras into private fields and derives
 * tweetType from the tweet. load, release, retry and notifyChanged read those fields, so they only
 * see that data after attachView has run. load picks one of two RepostHelper requests by position;
 * on success it posts a TweetUpdateEvent, shows a toast and dismisses the view, while the other
 * three methods each send one click event built around tweetId.
 */
package com.lorrenia.quasato.detail.comment

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.tweetdetail.RecordingDetailPresenter
import com.lorrenia.quasato.detail.contract.comment.RecordingDetailView
import com.lorrenia.quasato.detail.event.TweetUpdateEvent
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.composer.draft.RepostHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

class RepostPresenter(logParam: LogParams) : RecordingDetailPresenter(logParam) {

    /**
     * Read from the extras on first use; both !! make this throw if the extras or the "tweet_id"
     * entry are missing.
     */
    override val tweetId: String by lazy { this.intent.extras!!.getString("tweet_id")!! }

    private var tweetBean: TweetBean? = null
    /**
     * Filled from the "type" int extra; Bundle.getInt yields 0 when the key is absent, so after
     * attachView this is never null and only the value 1 selects the repostTweet path in load.
     */
    private var position: Int? = null
    private var recordings: Recordings? = null
    private var dataSource: TweetTrendLogBean? = null
    /**
     * Derived in attachView; getReplyId returns it, and the logging methods use it as
     * container_type, falling back to "sm" while it is null.
     */
    private var tweetType: String? = null

    fun setTweetBean(bean: TweetBean?) {
        this.tweetBean = bean
    }

    override fun getTweet(): TweetBean? {
        return tweetBean
    }

    fun setPosition(pos: Int?) {
        this.position = pos
    }

    override fun getPosition(): Int? {
        return this.position
    }

    fun setRecordings(bean: Recordings?) {
        this.recordings = bean
    }

    override fun getRecordings(): Recordings? {
        return this.recordings
    }

    fun setDataSource(dataSource: TweetTrendLogBean?) {
        this.dataSource = dataSource
    }

    override fun getTrendLog(): TweetTrendLogBean? {
        return this.dataSource
    }

    /**
     * Returns the derived tweetType, not an id read from the extras.
     */
    override fun getReplyId(): String? {
        return this.tweetType
    }

    override fun attachView(t: RecordingDetailView) {
        super.attachView(t)
        this.setTweetBean(this.intent.extras!!.getParcelable("tweet_bean"))
        this.setRecordings(this.intent.extras!!.getParcelable("recording"))
        this.setPosition(this.intent.extras!!.getInt("type"))
        this.setDataSource(this.intent.extras!!.getParcelable("key_tweet_log_params"))
        // A repost gets the inner tweet's type appended, so an inner type of "video" gives
        // "repost_video"; if repost is null the template prints "repost_null". Any other type is
        // used as is, and a null tweetBean leaves this null.
        tweetType = if (tweetBean?.tweetType == "repost") {
            "repost_${this.tweetBean?.repost?.tweetType}"
        } else {
            tweetBean?.tweetType
        }
    }

    override fun load() {
        // Position 1 calls repostTweet with tweetId as both arguments; every other position builds
        // the request from tweetBean instead.
        if (this.position == 1) {
            // If repostTweet returns null, the safe calls skip compose and subscribe, and no
            // request or toast follows.
            RepostHelper.repostTweet(this.tweetId, this.tweetId)?.compose(CacheTransformers.ioMainTransformer())?.subscribe(object : ApiSubscriber<TweetBean>() {
                override fun onSuccess(model: TweetBean?) {
                    // Posts the returned tweet, which may be null, under tweetId before the toast
                    // and the dismissal.
                    EventBus.getDefault().post(TweetUpdateEvent(this@RepostPresenter.tweetId, model))
                    ToastUtils.showShort(R.string.repost_toast_tips)
                    view?.dismiss()
                }

                override fun onFinish() {
                    val params = HashMap<String, Any?>()
                    params["sm_id"] = tweetId
                    TweetTrendLogBean.CREATOR.toParams(params, getTrendLog())
                    params["container_type"] = "record"
                    if (isReceivedValue) {
                        params["result"] = "success"
                    } else {
                        params["result"] = "failed"
                    }
                }

                override fun onApiError(code: Int, message: String?) {
                    if (message != null) {
                        ToastUtils.showShort(message)
                    } else {
                        ToastUtils.showShort(R.string.repost_fail)
                    }
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(R.string.network_error)
                }
            })
        } else tweetBean?.let { RepostHelper.buildRepostRequest(it) }?.compose(CacheTransformers.ioMainTransformer())?.subscribe(object : ApiSubscriber<TweetBean>() {
            override fun onSuccess(model: TweetBean?) {
                EventBus.getDefault().post(TweetUpdateEvent(tweetId, model))
                // Shows R.string.repost on success, not the repost_toast_tips text used by the
                // position 1 path.
                ToastUtils.showShort(R.string.repost)
                view?.dismiss()
            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {
                if (message != null) {
                    ToastUtils.showShort(message)
                } else {
                    ToastUtils.showShort(R.string.repost_fail)
                }
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.network_error)
            }
        })
    }

    /**
     * Logs a "repost_comment" click; container_type is put before toParams, so if toParams writes
     * that key its value replaces this one.
     */
    override fun release() {
        val params = HashMap<String, Any?>()
        params["sm_id"] = tweetId
        params["container_type"] = tweetType ?: "sm"
        TweetTrendLogBean.CREATOR.toParams(params, getTrendLog())
        EventLogger.getInstance().trackClick(logParam.page, "repost_comment", logParam.source, params)
    }

    override fun retry() {
        val params = HashMap<String, Any?>()
        params["sm_id"] = tweetId
        // Position 1 always logs "record", the same container_type the repostTweet path in load
        // uses; other positions use tweetType or "sm".
        if (position == 1) {
            params["container_type"] = "record"
        } else {
            params["container_type"] = tweetType ?: "sm"
        }
        TweetTrendLogBean.CREATOR.toParams(params, getTrendLog())
        EventLogger.getInstance().trackClick(logParam.page, "share", logParam.source, params)
    }

    override fun notifyChanged() {
        val params = HashMap<String, Any?>()
        params["sm_id"] = tweetId
        params["adult_content"] = BaseUserModel.CREATOR.getAdultContentLogType(this.tweetBean?.grade)
        TweetTrendLogBean.CREATOR.toParams(params, getTrendLog())
        // Put after toParams, so this value stands even if toParams writes container_type.
        params["container_type"] = tweetType ?: "sm"
        EventLogger.getInstance().trackClick(logParam.page, "fast_repost", logParam.source, params)
    }

}
