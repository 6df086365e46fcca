/*
 * Drives a tweet detail screen from the launching intent: it reads a held tweet container, the
 * tweet id, log parameters and flags from intent extras, then on first start emits the held
 * container and, unless told it is newest, fetches a fresh one from the API. The fetched result
 * and every event-bus handler share the one mutable tweetContainer, patching its counts or follow
 * and like state in place before asking the view to redraw, or closing the screen. setIntent must
 * run before markStarted, because the lazy properties read the intent and setIntent is where event
 * subscriptions are registered.
 */
package com.lorrenia.quasato.detail.exhibit2

import android.content.Intent
import android.os.Parcelable
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent
import com.lorrenia.quasato.detail.event.CommentReplyEvent
import com.lorrenia.quasato.detail.event.TweetCommentKey
import com.lorrenia.quasato.detail.event.TweetCommentUserKey
import com.lorrenia.quasato.detail.event.TweetIdEvent
import com.lorrenia.quasato.detail.presenter.DetailTrendPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.share.model.ShareEvent
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetLikeEvent
import com.lorrenia.quasato.tweet.TweetApi.likeTweet
import com.lorrenia.quasato.tweet.TweetApi.unlikeTweet
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.UserFollowState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class TweetDetailPresenter(logParam: LogParams) : DetailTrendPresenter(logParam) {
    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }
    /**
     * The safe cast yields null when the extra is absent or holds another Parcelable type, so the
     * log data source passed to like calls may be null.
     */
    private val dataSource: TweetTrendLogBean? by lazy { intent.getParcelableExtra<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean }
    /**
     * Falls back to an empty string, which is then used for both the fetch and the like calls; the
     * event handlers match on the container's own tweetId instead.
     */
    private val tweetIdExtra by lazy { intent.getStringExtra("sm_id") ?: "" }
    /**
     * Accepts either a boolean extra or the exact string "true"; a string such as "TRUE" compares
     * false, and a string extra read by getBooleanExtra gives the default false.
     */
    private val addComment by lazy { intent.getBooleanExtra("add_comment", false) || intent.getStringExtra("add_comment") == "true" }

    // 转场动画
    private val isShareElement by lazy { intent.getBooleanExtra("is_share_element", false) || intent.getStringExtra("is_share_element") == "true" }

    /**
     * Starts as the container passed in the intent, is replaced by a successful remote fetch, and
     * is mutated in place by the event handlers below.
     */
    var tweetContainer: TweetContainerBean? = null
    /**
     * Keeps markStarted from loading more than once for this presenter instance.
     */
    private var hasFetched = false

    override fun getContainerType(): String? {
        // For a repost the type gets the inner tweet's type appended: tweetType "repost" with an
        // inner type "video" gives "repost_video", and a null inner repost gives "repost_null"
        // through string concatenation.
        return tweetContainer?.tweetBean?.let { if (it.tweetType == "repost") "repost_" + it.repost?.tweetType else it.tweetType }
    }

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        // Each call to setIntent registers another full set of event subscriptions.
        tweetContainer = this.intent.getParcelableExtra("extra_tweet_container")
        subscribeEvents()
    }

    override fun getContainer(): TweetContainerBean? = tweetContainer

    override fun isFromNotification() = intent.getStringExtra("from_notification") == "true"

    override fun markStarted() {
        super.markStarted()
        if (!hasFetched) {
            val isNewest = intent?.getBooleanExtra("is_newest", false) ?: false
            // Emits the held container only if one exists, then completes, so concat moves
            // straight on to the remote request when nothing is held.
            val local = Observable.create<TweetContainerBean> {
                tweetContainer?.let { container -> it.onNext(container) }
                it.onComplete()
            }
            // doOnNext stores the fetched container before the subscriber receives it, so later
            // events patch the fresh object.
            val remote = httpClient.getApiService().getTweet(tweetIdExtra)
                    .doOnNext {
                        tweetContainer = it
                    }.compose(CacheTransformers.getIoMainTransformer())
            (if (isNewest) local else Observable.concat(local, remote)).doOnSubscribe { addDisposable(it) }.subscribe(object : ApiSubscriber<TweetContainerBean>() {
                override fun onSuccess(model: TweetContainerBean) {
                    view?.showContainer(model)
                }

                override fun onApiError(code: Int, message: String?) {
                    // Only code 5001 is surfaced, passing the error message to the view as an id;
                    // all other API and network errors are ignored.
                    if (code == 5001) {
                        view?.showContainerId(message ?: "")
                    }
                }

                override fun onFinish() {
                }

                override fun onNetworkError() {
                }
            })
            // The flag is set right after subscribing rather than on success, so a failed fetch is
            // not retried on a later start.
            hasFetched = true
        }
    }

    override fun toggleLike() {
        // 切换点赞状态
        val liked = tweetContainer?.tweetBean?.isLiked
        // Picks unlike when the tweet is currently liked and like otherwise; isTrue treats a null
        // liked value as false, so an unknown state sends a like. No local counts are changed
        // here.
        val tweet = (if (liked.isTrue()) ::unlikeTweet else ::likeTweet).invoke(tweetIdExtra, dataSource?.data_source)
        (tweet.compose(CacheTransformers.getIoMainTransformer())).subscribeQuietly()
    }

    override fun getTrendLog() = dataSource

    override fun getTweetId() = tweetIdExtra

    override fun isAddComment() = addComment

    override fun useSharedElementTransition() = isShareElement

    private fun subscribeEvents() {
        // Any ShareEvent closes the screen, with no check of which tweet was shared.
        addDisposable(EventBus.getDefault().toObservable(ShareEvent::class.java)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe {
                    view?.supportFinishAfterTransition()
                })
        addDisposable(EventBus.getDefault().toObservable(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { followState ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.userId == followState.userID) {
                            // Only the follow flag on the tweet's user is updated, and only when
                            // the event's user matches the tweet's author.
                            container.tweetBean?.user?.let {
                                it.isFollowed = followState.isFollow
                            }
                            view?.showContainer(container)
                        }
                    }
                })
        addDisposable(EventBus.getDefault().toObservable(TweetLikeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.tweetId) {
                            container.tweetBean?.also {
                                // The count moves by one per event without checking the current
                                // liked state: likeNum 10 with isLike false gives 9, and a
                                // repeated event shifts it again.
                                it.likeNum = it.likeNum + if (event.isLike) 1 else -1
                            }.also {
                                it?.isLiked = event.isLike
                            }
                            view?.showContainer(container)
                        }
                    }
                })
        addDisposable(EventBus.getDefault().toObservable(TweetDislikeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.tweetId) {
                            // A dislike of the shown tweet closes the screen.
                            view?.finish()
                        }
                    }
                })
        addDisposable(EventBus.getDefault().toObservable(TweetDeletedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.tweetId) {
                            // Deletion of the shown tweet closes the screen as well.
                            view?.finish()
                        }
                    }
                })
        addDisposable(EventBus.getDefault().toObservable(CommentReplyErrorEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.commentBean?.tweetId && event.type == 0) {
                            container.tweetBean?.also {
                                // The comment count is raised only when the event type is 0 and
                                // the event comment belongs to this tweet.
                                it.commentNum++
                            }
                            view?.showContainer(container)
                        }
                    }

                })

        addDisposable(EventBus.getDefault().toObservable(CommentReplyEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.commentBean?.tweetId) {
                            // The view is redrawn with no change to any count.
                            view?.showContainer(container)
                        }
                    }

                })

        addDisposable(EventBus.getDefault().toObservable(TweetCommentKey::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.tweetId) {
                            container.tweetBean?.also {
                                // Each matching event lowers commentNum by one, with no lower
                                // bound.
                                it.commentNum--
                            }
                            view?.showContainer(container)
                        }
                    }
                })

        addDisposable(EventBus.getDefault().toObservable(TweetCommentUserKey::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.tweetId) {
                            container.tweetBean?.also {
                                // Each matching event lowers repostNum by one, with no lower
                                // bound.
                                it.repostNum--
                            }
                            view?.showContainer(container)
                        }
                    }
                })
        addDisposable(EventBus.getDefault().toObservable(TweetIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweetContainer?.let { container ->
                        if (container.tweetBean?.tweetId == event.tweetId) {
                            container.tweetBean?.also {
                                // Each matching event raises shareNum by one before the redraw.
                                it.shareNum++
                            }
                            view?.showContainer(container)
                        }
                    }
                })
    }
}
