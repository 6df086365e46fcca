/*
 * Plays one tweet's media on a detail screen through the shared PlayerManager and passes player
 * progress and loading state to the view. bindTweet stores the tweet and its media entity.
 * markResumed starts that media, seeks to the saved position, registers for status callbacks and
 * starts a repeating handler tick; markPaused undoes the tick and the listener. Three observable
 * flags decide between resume and pause through setPlaying, which acts only while isDetailVisible
 * is true. Status callbacks for this media become handler messages and view events, and a
 * one-second timer posts a "play" trigger once the position passes a stored duration.
 */
package com.lorrenia.quasato.detail.exhibit2

import android.os.Handler
import android.os.Message
import android.view.Surface
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.trend.events.postTweetTrigger
import com.lorrenia.quasato.detail.presenter.DetailPlayerPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.util.toMediaSource
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates
import java.util.concurrent.TimeUnit

class TweetDetailPlayerPresenter : DetailPlayerPresenter(), Handler.Callback, MediaPlayer2.StatusListener {
    companion object

    private var tweet: TweetBean? = null
    private var playItem: MediaEntity? = null
    /**
     * Saved when status 23 arrives and used as the seek target in markResumed; it starts at 0, so
     * the first resume seeks to the start.
     */
    private var playPosition = 0L
    /**
     * Handler(this) uses the constructing thread's looper, so posted messages run there in
     * handleMessage.
     */
    private val handler = Handler(this)
    private var playTimer: Disposable? = null
    /**
     * Cleared by bindTweet and set after the trigger is posted, so startPlayTimer returns early
     * for the rest of that tweet.
     */
    private var isPlayTriggered = false
    private val dataSource: TweetTrendLogBean? by lazy { intent?.getParcelableExtra("key_tweet_log_params") }
    private val autoPlay by lazy { intent.getBooleanExtra("auto_play", true) }

    /**
     * Acts only on a real change and never while manually paused; for example, true to false with
     * isManualPaused false calls setPlaying(false).
     */
    var isVideoVisible: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) {
            if (!isManualPaused)
                setPlaying(new)
        }
    }
        private set

    /**
     * Unlike isVideoVisible, this runs even if the value is unchanged, but it does nothing while
     * the video is not visible.
     */
    var isAutoDisabled: Boolean by Delegates.observable(false) { _, _, new ->
        if (isVideoVisible) {
            if (!isManualPaused) {
                setPlaying(!new)
            }
        }
    }
        private set

    /**
     * Recomputes the full condition: new=false with visible true and auto-disable false gives
     * setPlaying(true).
     */
    var isManualPaused: Boolean by Delegates.observable(false) { _, _, new ->
        setPlaying(!new && isVideoVisible && !isAutoDisabled)
    }
        private set

    override fun bindTweet(tweetBean: TweetBean) {
        tweet = tweetBean
        playItem = tweetBean.toMediaSource()
        isPlayTriggered = false
    }

    override fun markResumed() {
        super.markResumed()
        // view.prepare is called only when the detail is not visible.
        if (!isDetailVisible())
            view?.prepare()
        playItem?.let {
            PlayerManager.play(it, false, buildLogParams())
        }
        PlayerManager.setAutoPlay(true)
        PlayerManager.seekToMs(playPosition)
        // All four conditions must hold to resume; even then, resume happens only if the intent's
        // auto_play extra, default true, allows it.
        val isPlaying = isDetailVisible() && isVideoVisible && !isAutoDisabled && !isManualPaused
        if (isPlaying) {
            if (autoPlay)
                PlayerManager.resume()
        } else {
            PlayerManager.pause()
        }
        PlayerManager.addStatusListener(this)
        // Starts the 200 ms progress loop in handleMessage.
        handler.sendEmptyMessage(1)
    }

    override fun markPaused() {
        // The tick stops before pausing, so no progress events follow a pause.
        handler.removeMessages(1)
        PlayerManager.pause()
        PlayerManager.removeStatusListener(this)
        super.markPaused()
    }

    override fun release() {
        // Resumes playback once the update succeeds; errors are swallowed, and the subscription is
        // tracked through addDisposable.
        addDisposable(UserManager2.updateAdultStatus(true, 1).subscribe({
            PlayerManager.resume()
        }, {
        }))
    }

    override fun attachSurface(surface: Surface) {
        val current = PlayerManager.currentMedia
        // The surface is attached only while the shared player holds this tweet's media.
        if (current?.unique == playItem?.unique) {
            PlayerManager.setSurface(surface)
        }
    }

    override fun detachSurface(surface: Surface) {
        PlayerManager.clearSurface(surface)
    }

    /**
     * When the detail is not visible, the call has no effect.
     */
    override fun setPlaying(play: Boolean) {
        if (isDetailVisible()) {
            if (play) {
                PlayerManager.resume()
            } else {
                PlayerManager.pause()
            }
        }
    }

    override fun pause() {
        // Sends a like request only when the tweet is not already liked; onFinish reports
        // "success" or "failed" to view.playUrl based on isReceivedValue.
        val liked = tweet?.isLiked.isTrue()
        if (!liked) {
            tweet?.tweetId?.let {
                val callback = object : ApiSubscriber<ApiResponse>() {

                    override fun onSuccess(response: ApiResponse) {
                    }

                    override fun onApiError(code: Int, message: String?) {
                    }

                    override fun onNetworkError() {
                    }

                    override fun onFinish() {
                        if (isReceivedValue) {
                            view?.playUrl("success")
                        } else {
                            view?.playUrl("failed")
                        }
                    }

                }
                TweetApi.likeTweet(it, dataSource?.data_source).compose(CacheTransformers.ioMainTransformer()).subscribe(callback)
            }
        }
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        // Callbacks for other media on the shared player are ignored.
        if (mp.currentMedia?.unique == playItem?.unique) {
            when (status) {
                -1 -> {
                    handler.sendEmptyMessage(6)
                    handler.sendEmptyMessage(2)
                }
                21 -> {
                    handler.sendEmptyMessage(2)
                    notifyStatus(2, true)
                    startPlayTimer()

                }
                23 -> {
                    playPosition = PlayerManager.position
                    handler.sendEmptyMessage(2)
                    notifyStatus(2, false)
                }
                31 -> PlayerManager.seekTo(0)
                // The loading indicator shows only after 500 ms, and message 2 removes a pending
                // 3, so a quick status change never shows it.
                11 -> handler.sendEmptyMessageDelayed(3, 500)
            }
            view?.updatePlayState(PlayerManager.isStarted())
            // With auto_play false, every callback while started emits event 2 without parameters.
            if (!autoPlay && PlayerManager.isStarted()) {
                notifyStatus(2)
            }
        }
    }


    private fun startPlayTimer() {
        if (isPlayTriggered)
            return
        // Any earlier timer is disposed so only one counts at a time.
        playTimer?.dispose()
        val observer = object : Observer<Long> {

            private fun checkPlayTime(t: Long) {
                // Integer division of milliseconds: 15800 ms gives 15, so with a stored value of
                // 15 the trigger fires only from 16 seconds.
                val duration = PlayerManager.position / 1000
                if (duration > UserPrefs.getRecommendPlayDuration()) {
                    // The timer disposes itself so the trigger is posted once.
                    if (disposable?.isDisposed == false) {
                        disposable?.dispose()
                    }
                    val tweetId = tweet?.tweetId
                    val pageName = StateManager.getInstance().getTopPageName()
                    val dataSource = dataSource?.data_source
                    postTweetTrigger(tweetId, pageName, "play", dataSource)
                    isPlayTriggered = true
                }
            }

            var disposable: Disposable? = null

            override fun onNext(t: Long) {
                checkPlayTime(t)
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }

        }
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        // Observable.interval calls onSubscribe during subscribe, so disposable is already set
        // here.
        addDisposable(observer.disposable)
        playTimer = observer.disposable
    }

    // Messages: 1 progress tick, 2 loading off, 3 loading on, 6 recycle
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                // Any pending tick is removed before re-posting, so repeated resumes keep a single
                // chain.
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 200)
                notifyStatus(4, PlayerManager.isStarted(), PlayerManager.duration.toInt(), PlayerManager.position.toInt())
            }
            2 -> {
                handler.removeMessages(2)
                handler.removeMessages(3)
                notifyStatus(1, false)
            }

            3 -> {
                notifyStatus(1, true)
            }
            6 -> {
                handler.removeMessages(6)
                notifyStatus(0)
            }
        }
        return true
    }

    /**
     * Returns true if any check passes; it returns false only for a non-adult user viewing another
     * user's adult tweet while the config switch is true.
     */
    private fun isDetailVisible(): Boolean {
        if (UserManager2.getCurrentUser()?.isAdult() == true)
            return true
        if (tweet?.isAdult == false)
            return true
        if (UserManager2.isCurrentUser(tweet?.userId))
            return true
        // A missing config or switch counts as visible.
        if (ConfigManager.getCachedConfig()?.nvConfig?.switchVisibleDetail != true)
            return true
        return false
    }

    /**
     * Every view event passes this visibility gate.
     */
    private fun notifyStatus(status: Int, vararg params: Any) {
        if (isDetailVisible())
            view?.onPlayerEvent(status, *params)
    }

    private fun buildLogParams(): MutableMap<String, Any?> = hashMapOf<String, Any?>().apply {
        put("container_type", tweet?.tweetType)
        put("sm_id", tweet?.tweetId)
        put("adult_content", BaseUserModel.getAdultContentLogType(tweet?.grade))
        // TweetTrendLogBean.toParams adds the log parameters from the intent to the same map.
        TweetTrendLogBean.toParams(this, dataSource)
    }


    override fun setMuted(muted: Boolean) {
        // The argument goes straight into isVideoVisible, so true allows playback.
        this.isVideoVisible = muted
    }

    override fun setLooping(looping: Boolean) {
        // The argument becomes isAutoDisabled, so true pauses if the video is visible and not
        // manually paused.
        this.isAutoDisabled = looping
    }

    override fun setAutoPlay(paused: Boolean) {
        // The argument becomes isManualPaused, so true pauses and false resumes only if the other
        // flags allow.
        this.isManualPaused = paused
    }

}
