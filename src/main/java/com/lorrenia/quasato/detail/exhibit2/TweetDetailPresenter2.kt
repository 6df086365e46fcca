/*
 * Drives the detail screen for one tweet: it reads the tweet container, log data and a media track
 * from the intent, plays that track through the shared PlayerManager, and passes player state,
 * like calls and bus events to the attached DetailPlaybackView. Three observable flags
 * (visibility, auto-disable, manual pause) together decide whether playback resumes or pauses.
 * canViewContent gates playback changes and every player-driven view update for adult content.
 * Player status callbacks are filtered to this track and turned into immediate or delayed handler
 * messages, so a waiting state reaches the view only if nothing else follows within 500 ms. The
 * lazy intent-backed properties cache whatever intent is present when first read.
 */
package com.lorrenia.quasato.detail.exhibit2

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Surface
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetLikeEvent
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.TweetApi.likeTweet
import com.lorrenia.quasato.tweet.TweetApi.unlikeTweet
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent
import com.lorrenia.quasato.detail.event.CommentReplyEvent
import com.lorrenia.quasato.detail.event.TweetCommentKey
import com.lorrenia.quasato.detail.event.TweetCommentUserKey
import com.lorrenia.quasato.detail.event.TweetIdEvent
import com.lorrenia.quasato.detail.presenter.DetailPlaybackPresenter
import com.lorrenia.quasato.detail.presenter.DetailPlaybackView
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.trend.events.postTweetTrigger
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.util.toMediaSource
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class TweetDetailPresenter2(logParam: LogParams) : DetailPlaybackPresenter(logParam), Handler.Callback, MediaPlayer2.StatusListener {
    /**
     * Built with this presenter as its callback, so messages 1 and 2 sent from onStateChanged are
     * handled in handleMessage on the looper of the thread that created the presenter.
     */
    private val handler = Handler(this)
    override var container: TweetContainerBean? = null
        private set

    override val tweetId: String by lazy { intent.getStringExtra("sm_id") }

    /**
     * Accepts the flag either as a boolean extra or as the string "true"; any other string yields
     * false.
     */
    override val addComment: Boolean by lazy {
        intent.getBooleanExtra("add_comment", false) || intent.getStringExtra("add_comment") == "true"
    }

    override val isShareElement: Boolean by lazy {
        intent.getBooleanExtra("is_share_element", false) || intent.getStringExtra("is_share_element") == "true"
    }
    override var trendLog: TweetTrendLogBean? = null

    /**
     * Observable callbacks run after the new value is stored, so the flags read inside them
     * already see it. This one toggles only on a real change, and never while manually paused.
     */
    var isVideoVisible: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue && !isManualPaused) {
            togglePlayback(newValue)
        }
    }
        private set
    /**
     * Unlike isVideoVisible, this fires even when the value is unchanged: true pauses and false
     * resumes, but only while visible and not manually paused.
     */
    var isAutoDisabled: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (isVideoVisible && !isManualPaused) {
            togglePlayback(!newValue)
        }
    }
        private set
    /**
     * Recomputes the full play condition from all three flags. For example, unpausing (false)
     * while isVideoVisible is false still passes false and pauses.
     */
    var isManualPaused: Boolean by Delegates.observable(false) { _, _, newValue ->
        togglePlayback(!newValue && isVideoVisible && !isAutoDisabled)
    }
        private set
    private var currentTrack: MediaEntity? = null
    /**
     * Saved from the player when status 23 arrives, and restored through seekToMs in markResumed.
     */
    private var playPosition = 0L
    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        // Reads from the intent that super.setIntent just stored. currentTrack is derived from the
        // container, so it is null when no container extra is present.
        trendLog = this.intent.getParcelableExtra("key_tweet_log_params")
        container = this.intent.getParcelableExtra("extra_tweet_container")
        currentTrack = container?.tweetBean?.toMediaSource()
    }

    override fun attachView(view: DetailPlaybackView) {
        // If the adult-content gate hides the tweet, the view is told to detach right after the
        // bus subscriptions are registered.
        super.attachView(view)
        registerEventBus()
        if (!canViewContent()) {
            this.view?.onDetached()
        }
    }

    override fun markResumed() {
        super.markResumed()
        currentTrack?.run {
            PlayerManager.play(this, false, buildLogParams())
        }
        PlayerManager.setAutoPlay(true)
        PlayerManager.seekToMs(playPosition)

        // Resumes only when every gate agrees. Hidden content, not visible, auto-disabled or
        // manually paused each leaves the player paused.
        if (canViewContent() && isVideoVisible && !isAutoDisabled && !isManualPaused) {
            PlayerManager.resume()
        } else {
            PlayerManager.pause()
        }
        // Paired with the removal in markPaused, so onStateChanged receives statuses only between
        // resume and pause.
        PlayerManager.addStatusListener(this)
    }

    override fun markPaused() {
        PlayerManager.pause()
        PlayerManager.removeStatusListener(this)
        super.markPaused()
    }

    override fun pausePlayback() {
        // Reloads the tweet through loadTweet and does not touch the player.
        loadTweet(true)
    }

    override fun startPlayback() {
        // Resumes only after the adult status update emits. Errors go to an empty consumer, so a
        // failed update leaves playback as it was.
        addDisposable(UserManager2.updateAdultStatus(true, 1).subscribe(Consumer {
            PlayerManager.resume()
        }, Consumer {}))
    }

    override fun attachSurface(surface: Surface) {
        // Compares unique ids so the surface is bound only when the shared player holds this
        // tweet's media.
        if (PlayerManager.currentMedia?.unique == currentTrack?.unique) {
            PlayerManager.setSurface(surface)
        }
    }

    override fun detachSurface(surface: Surface) {
        PlayerManager.clearSurface(surface)
    }


    /**
     * Does nothing while the content is hidden. The event is logged before resume or pause because
     * logPlayEvent compares against the player's isPlaying state as it stands.
     */
    fun togglePlayback(play: Boolean) {
        if (canViewContent()) {
            if (play) {
                logPlayEvent(true)
                PlayerManager.resume()
            } else {
                logPlayEvent(false)
                PlayerManager.pause()
            }
        }
    }

    override fun stopPlayback() {
        // Sends the held container back to the view without fetching; nothing happens when no
        // container is held.
        container?.run { view?.onContainerLoaded(this) }
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        // The player is shared, so statuses for any other media are ignored.
        if (mp.currentMedia?.unique == currentTrack?.unique) {
            when (status) {
                -1 -> {
                    handler.removeMessages(1)
                    handler.removeMessages(2)
                    notifyView(0)
                }
                // Status 11 waits 500 ms before notifyView(1, true). If status 12, 21 or 23
                // arrives first, message 1 removes the pending message 2: with 11 at 0 ms and 21
                // at 200 ms, the view never gets notifyView(1, true).
                11 -> {
                    handler.sendEmptyMessageDelayed(2, 500L)
                }
                12 -> {
                    handler.sendEmptyMessage(1)
                }
                21 -> {
                    handler.sendEmptyMessage(1)
                    notifyView(2, true)
                    startPlayTimer()
                }
                // Saves the position so markResumed can seek back to it.
                23 -> {
                    playPosition = PlayerManager.position
                    handler.sendEmptyMessage(1)
                    notifyView(2, false)
                }
            }
            // Runs for every status of this track, including values not listed above.
            view?.setLiked(mp.isReady)
        }
    }

    // 标记为有效播放
    private fun startPlayTimer() {
        val playTimer = object : Observer<Long> {
            var disposable: Disposable? = null

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: Long) {
                // Integer division of the millisecond position: at 10,999 ms this gives 10, so
                // with recommendPlayDuration at 10 the trigger waits until 11,000 ms.
                if (PlayerManager.position / 1000 > UserPrefs.recommendPlayDuration) {
                    // Disposing on the first match means each timer posts the trigger at most
                    // once; each status 21 starts its own timer.
                    disposable?.run {
                        if (!isDisposed) {
                            dispose()
                        }
                    }
                    postTweetTrigger(container?.tweetBean?.tweetId, StateManager.getInstance().getTopPageName(), "play", trendLog?.data_source)
                }
            }

            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        }
        // onSubscribe runs during subscribe, so playTimer.disposable is already set when it is
        // handed to addDisposable.
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(playTimer)
        addDisposable(playTimer.disposable)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                // Clears both queued messages so a delayed message 2 from status 11 cannot fire
                // afterwards.
                handler.removeMessages(1)
                handler.removeMessages(2)
                notifyView(1, false)
            }
            2 -> {
                notifyView(1, true)
            }
        }
        // Every message counts as handled, including unknown what values.
        return true
    }

    override fun resetPlayer() {
        // Picks unlike when isLiked reports true through isTrue, otherwise like. The result is
        // ignored, and the local likeNum and isLiked change only through TweetLikeEvent.
        val action: (String, String?) -> Observable<ApiResponse> = if (container?.tweetBean?.isLiked.isTrue()) ::unlikeTweet else ::likeTweet
        (action(tweetId, trendLog?.data_source).compose(CacheTransformers.IO_toMainThread())).subscribeQuietly()
    }

    override fun releasePlayer() {
        // Sends like whatever the current state. onFinish reports "success" or "failed" to
        // showTweetId from ApiSubscriber's isReceivedValue; the other callbacks do nothing.
        likeTweet(tweetId, trendLog?.data_source).compose(CacheTransformers.IO_toMainThread())
            .subscribe(object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {

                }

                override fun onFinish() {
                    if (isReceivedValue) {
                        view?.showTweetId("success")
                    } else {
                        view?.showTweetId("failed")
                    }
                }

                override fun onApiError(code: Int, message: String?) {

                }

                override fun onNetworkError() {

                }
            })
    }

    private fun loadTweet(firstLoad: Boolean) {
        // A missing intent or extra counts as false.
        val isNewest = intent?.getBooleanExtra("is_newest", false) ?: false
        // Emits the held container if there is one, then completes, so with no container concat
        // moves straight on to the network call.
        val local = Observable.create<TweetContainerBean> {
            container?.run { it.onNext(this) }
            it.onComplete()
        }
        // doOnNext stores the fetched container before the view sees it, so later bus events and
        // canViewContent use the fresh copy.
        val network = TweetApi.httpClient.tweetApi.getTweet(tweetId).doOnNext {
            container = it
        }.compose(CacheTransformers.IO_toMainThread())
        (if (isNewest) {
            local
        } else {
            Observable.concat(local, network)
        })
            .subscribe(object : ApiSubscriber<TweetContainerBean>() {
                override fun onSuccess(it: TweetContainerBean) {
                    it.tweetBean?.let {
                        // Shows the reposted tweet when repost is set, otherwise the tweet itself,
                        // with action code 255.
                        view?.onTweetAction((it.repost ?: it), 255)
                    }
                }

                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String?) {

                }

                override fun onNetworkError() {

                }

            })
    }

    /**
     * Each handler acts only when a container is held and its tweet matches the event, and it
     * changes the held tweet in place before telling the view.
     */
    private fun registerEventBus() {
        // 监听用户关注状态
        addDisposable(RxBus.getDefault().toObservable(UserFollowState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    // Follow state is matched on the author's user id rather than the tweet id,
                    // and is sent with action code 1.
                    if (it.userId == event.userID) {
                        it.user?.isFollowed = event.isFollow
                        view?.onTweetAction(it, 1)
                    }
                }
            }))

        // 监听推文 like/dislike
        addDisposable(RxBus.getDefault().toObservable(TweetLikeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    if (it.tweetId == event.tweetId) {
                        // For example, likeNum 10 becomes 11 on a like event and 9 on an unlike
                        // event. Each event shifts the count again, so a repeated event counts
                        // twice.
                        it.likeNum += if (event.isLike) +1 else -1
                        it.isLiked = event.isLike
                        view?.onTweetAction(it, 64)
                    }
                }
            }))

        // 监听推文不喜欢
        addDisposable(RxBus.getDefault().toObservable(TweetDislikeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    if (it.tweetId == event.tweetId) {
                        // Dislike and delete both end in onTweetLoaded and leave the counts alone.
                        view?.onTweetLoaded()
                    }
                }
            }))

        // 监听推文删除
        addDisposable(RxBus.getDefault().toObservable(TweetDeletedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    if (it.tweetId == event.tweetId) {
                        view?.onTweetLoaded()
                    }
                }
            }))

        // 评论数加一
        addDisposable(RxBus.getDefault().toObservable(CommentReplyErrorEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    // Counts only events of type 0 whose comment belongs to this tweet.
                    if (it.tweetId == event.comment?.tweetId && event.type == 0) {
                        it.commentNum += 1
                        view?.onTweetAction(it, 64)
                    }
                }
            }))

        // 刷新评论状态
        addDisposable(RxBus.getDefault().toObservable(CommentReplyEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    // Refreshes the view with code 64 and leaves the counts unchanged.
                    if (it.tweetId == event.comment?.tweetId) {
                        view?.onTweetAction(it, 64)
                    }
                }
            }))

        // 监听评论删除事件
        addDisposable(RxBus.getDefault().toObservable(TweetCommentKey::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    if (it.tweetId == event.tweetId) {
                        // Each matching event lowers commentNum by one.
                        it.commentNum -= 1
                        view?.onTweetAction(it, 64)
                    }
                }
            }))

        // 监听取消转发
        addDisposable(RxBus.getDefault().toObservable(TweetCommentUserKey::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    if (it.tweetId == event.tweetId) {
                        // Each matching event lowers repostNum by one.
                        it.repostNum -= 1
                        view?.onTweetAction(it, 64)
                    }
                }
            }))

        // 监听推文分享事件
        addDisposable(RxBus.getDefault().toObservable(TweetIdEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                container?.tweetBean?.let {
                    if (it.tweetId == event.tweetId) {
                        // Each matching event raises shareNum by one.
                        it.shareNum += 1
                        view?.onTweetAction(it, 64)
                    }
                }
            }))
    }

    private fun canViewContent(): Boolean {
        // Hidden only when all four conditions hold: the current user is not known to be adult (a
        // null user counts as not adult), the tweet is adult, the author is not the current user,
        // and the cached config's switchVisibleDetail is true. A missing config yields null, and
        // null != true leaves the content viewable.
        val isAdultContent = if (UserManager2.getCurrentUser()?.isAdult() != true && container?.tweetBean?.isAdult == true && !UserManager2.isCurrentUser(container?.tweetBean?.userId)) {
            ConfigManager.getCachedConfig()?.nvConfig?.switchVisibleDetail
        } else {
            false
        }
        return isAdultContent != true
    }

    private fun notifyView(type: Int, vararg args: Any?) {
        if (canViewContent()) {
            // Every player-driven view update passes through here, so hidden content receives
            // none.
            view?.onVarEvent(type, *args)
        }
    }

    private fun buildLogParams(): Map<String, Any?> {
        // A new map is built on each call, and toParams adds the trend log fields into it after
        // the three fixed keys.
        return HashMap<String, Any?>().apply {
            put("container_type", container?.tweetBean?.tweetType)
            put("sm_id", tweetId)
            put("adult_content", BaseUserModel.CREATOR.getAdultContentLogType(container?.tweetBean?.grade))
            TweetTrendLogBean.CREATOR.toParams(this, trendLog)
        }
    }

    private fun logPlayEvent(isPlay: Boolean) {
        val params = buildLogParams()
        // Logs only real transitions: "play" when asked to play while not playing, and "pause"
        // when asked to pause while playing. In any other case nothing is posted.
        val action = if (isPlay && !PlayerManager.isPlaying) {
            "play"
        } else if (!isPlay && PlayerManager.isPlaying) {
            "pause"
        } else {
            null
        }
        action?.let { EventLogger.getInstance().postClickEvent(logParams.page, it, logParams.source, params) }
    }

    companion object

    override fun setMuted(muted: Boolean) {
        // Routes the argument to isVideoVisible, whose observer toggles playback on a change.
        isVideoVisible = muted
    }

    override fun setLooping(looping: Boolean) {
        // Stored as isAutoDisabled, so true pauses and false resumes, subject to that observer's
        // checks.
        isAutoDisabled = looping
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        // Stored as isManualPaused, whose observer recomputes playback from all three flags.
        isManualPaused = autoPlay
    }
}
