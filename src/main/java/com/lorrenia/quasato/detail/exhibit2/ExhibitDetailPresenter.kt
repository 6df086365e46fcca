/*
 * Backs a tweet detail page with social actions. setIntent reads the image paths, tweet, stage
 * name, start index and trend log from the launching Intent, and the base presenter then reads
 * them back through the getter overrides. loadComments subscribes to RxBus events for one tweet id
 * and turns them into like, comment-count and page-close calls on the view, handing each
 * subscription to addDisposable. toggleLike and loadTweetId send like/unlike and follow requests.
 * Likes are logged before the request goes out and their responses are ignored, while follow
 * results are shown on the view, toasted on error and logged.
 */
package com.lorrenia.quasato.detail.exhibit2

import android.content.Intent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent
import com.lorrenia.quasato.detail.event.CommentReplyEvent
import com.lorrenia.quasato.detail.event.TweetCommentKey
import com.lorrenia.quasato.detail.presenter.DetailSocialPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetLikeEvent
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap

class ExhibitDetailPresenter(logParams: LogParams) : DetailSocialPresenter(logParams) {

    /**
     * Image URLs for the pager; null when the intent has no "path_list" extra or there is no
     * intent.
     */
    private var pathList: ArrayList<String>? = null
    private var tweet: TweetBean? = null
    private var stageName: String? = null
    /**
     * Index of the page on screen, seeded from "current_index" (default 0) and then moved by
     * onPageChanged.
     */
    private var currentIndex: Int = 0
    /**
     * Its data_source goes with each like or unlike request, and the whole bean is passed to
     * TweetTrendLogBean.toParams when a like is logged.
     */
    private var trendLog: TweetTrendLogBean? = null

    /**
     * Set only in setIntent; reading it earlier throws, and getContainerType returns this value.
     */
    lateinit var tweetType: String

    fun setTrendLog(trendLog: TweetTrendLogBean?) {
        this.trendLog = trendLog
    }

    override fun getTrendLog(): TweetTrendLogBean? {
        return trendLog
    }

    override fun getContainerType(): String {
        return tweetType
    }

    fun setTweet(tweet: TweetBean?) {
        this.tweet = tweet
    }

    override fun getTweet(): TweetBean? {
        return tweet
    }

    fun setStageName(stageName: String?) {
        this.stageName = stageName
    }

    override fun getStageName(): String? {
        return stageName
    }

    fun setPathList(pathList: java.util.ArrayList<String>?) {
        this.pathList = pathList
    }

    override fun getImageUrls(): ArrayList<String>? {
        return this.pathList
    }

    override fun onPageChanged(position: Int) {
        currentIndex = position
    }

    override fun getPosition(): Int {
        return this.currentIndex
    }

    /**
     * The extras are read through getIntent() after super.setIntent, so that stored intent is the
     * source; with none, every field becomes null and the index 0. The type becomes "image" when
     * there is no tweet or its tweetType is null; a repost whose original has tweetType "video"
     * gives "repost_video".
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)

        setPathList(getIntent()?.getStringArrayListExtra("path_list"))
        setTweet(getIntent()?.getParcelableExtra<TweetBean>("tweet_bean"))
        setStageName(getIntent()?.getStringExtra("stage_name"))
        // The elvis covers a null intent; a missing key already falls back to the 0 default of
        // getIntExtra.
        onPageChanged(getIntent()?.getIntExtra("current_index", 0) ?: 0)
        setTrendLog(getIntent()?.getParcelableExtra<TweetTrendLogBean>("key_tweet_log_params"))
        // Reposts are typed by the reposted tweet, with a "repost_" prefix
        tweetType = if (getTweet()?.repost == null) "${getTweet()?.tweetType ?: "image"}" else "repost_${getTweet()?.repost?.tweetType ?: "image"}"
    }

    /**
     * Each handler compares the event's tweet id with tweetId, so events for other tweets are
     * dropped. Every subscription is passed to addDisposable, which ties its lifetime to this
     * presenter.
     */
    override fun loadComments(tweetId: String) {
        // The first four streams go through the io-main transformer from CacheTransformers, while
        // the dislike and delete streams only add observeOn on the Android main thread.
        addDisposable(RxBus.getInstance().observe(TweetLikeEvent::class.java)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe { event ->
                if (tweetId == event.tweetId) {
                    // The liked state comes from the event itself, not from a refetch of the
                    // tweet.
                    view?.setLiked(event.isLike)
                }
            })

        // A reply, and a reply error event of type 0 (a sent reply), count a comment added; only TweetCommentKey counts one deleted.
        addDisposable(RxBus.getInstance().observe(CommentReplyEvent::class.java)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe { event ->
                if (tweetId == event.commentBean?.tweetId) {
                    view?.updateCommentCount(false)
                }
            })

        addDisposable(RxBus.getInstance().observe(CommentReplyErrorEvent::class.java)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe { event ->
                if (tweetId == event.commentBean?.tweetId && event.type == 0) {
                    view?.updateCommentCount(false)
                }
            })

        addDisposable(RxBus.getInstance().observe(TweetCommentKey::class.java)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe { event ->
                if (tweetId == event.tweetId) {

                    view?.updateCommentCount(true)
                }
            })

        // Disliking or deleting this tweet closes the page.
        addDisposable(RxBus.getInstance().observe(TweetDislikeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (tweetId == event.tweetId) view?.closePage()
            })

        addDisposable(RxBus.getInstance().observe(TweetDeletedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (tweetId == event.tweetId) view?.closePage()
            })
    }

    /**
     * isLiked is the current state: true sends an unlike and false sends a like. Both requests
     * carry the trend log's data_source, or null when there is no trend log. LikeCallback drops
     * the response, so nothing in this method updates the view.
     */
    override fun toggleLike(isLiked: Boolean, tweetId: String) {
        // It runs before the request. Its like or unlike choice comes from tweet?.isLiked, not
        // from the isLiked argument.
        logLikeEvent()
        val callback = LikeCallback()
        (if (isLiked) {
            TweetApi.unlikeTweet(tweetId, getTrendLog()?.data_source)
        } else {
            TweetApi.likeTweet(tweetId, getTrendLog()?.data_source)
        })
        .compose(CacheTransformers.getIoMainTransformer())
        .subscribe(callback)
    }


    /**
     * Follows userId through UserManager2 with the "preview" tag. A success shows the follow state
     * on the view. API errors toast either the server message or the follow_fail text, and network
     * errors toast a generic text.
     */
    override fun loadTweetId(userId: String) {

        val callback = object : ApiSubscriber<FollowResult>() {

            override fun onSuccess(result: FollowResult) {
                view?.showFollowSuccess()
            }

            override fun onFinish() {
                // The logged outcome depends only on isReceivedValue(), not on which callback ran
                // before.
                when (isReceivedValue()) {
                    true -> {
                        view?.logFollowResult("success")
                    }
                    else -> {
                        view?.logFollowResult("failed")
                    }
                }
            }

            override fun onApiError(code: Int, message: String?) {
                // A null or empty server message falls back to the localized follow_fail string.
                ToastUtils.showShort(if (message.isNullOrEmpty()) {
                    ResourceUtils.getString(R.string.follow_fail)
                } else {
                    message
                })
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        UserManager2.followUser("preview", userId).subscribe(callback)
        // It is registered after subscribe, so the follow request sits with the presenter's other
        // disposables.
        addDisposable(callback.disposable)
    }

    /**
     * Collects the tweet id, the container type and the trend log fields. It then tracks a click
     * under logParams' page and source.
     */
    private fun logLikeEvent() {
        val params = HashMap<String, Any?>()
        params["sm_id"] = tweet?.tweetId
        // getContainerType() reads the lateinit tweetType, so logging a like before setIntent
        // throws.
        params["container_type"] = this.getContainerType() ?: "sm"
        TweetTrendLogBean.toParams(params, getTrendLog())
        // The action reflects the state before the toggle
        val eventType = if (!(tweet?.isLiked).isTrue()) {
            "like"
        } else {
            "unlike"
        }
        EventLogger.getInstance().trackClick(logParams.page, eventType, logParams.source, params)
    }
}
