/*
 * Drives a vertically paged list of tweets in which each item is either a video tweet played
 * through PlayerManager or a recording played through PlayerController, and only the item at
 * currentIndex drives playback. pauseAll seeds the list from the intent or by fetching a single
 * tweet, then fetchExhibit loads pages, with exhibitId as the cursor for each later resume call.
 * onPageSelected switches players and moves currentIndex, and a Handler on this presenter times
 * progress ticks, buffering and the showing and hiding of controls and actions. Bus events patch
 * tweet fields and replace models in place, then re-show the list. attachView must run before the
 * data calls so that event subscriptions are in place, and markResumed and markPaused bracket
 * listener registration.
 */
package com.lorrenia.quasato.detail.exhibit2

import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.view.Surface
import com.quavarex.griffin.Griffin
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent
import com.lorrenia.quasato.detail.event.TweetIdEvent
import com.lorrenia.quasato.detail.event.TweetUpdateEvent
import com.lorrenia.quasato.detail.exhibit.AudioExhibitComponent
import com.lorrenia.quasato.detail.exhibit.EmptyAdapter
import com.lorrenia.quasato.detail.exhibit.ExhibitAdapter
import com.lorrenia.quasato.detail.exhibit.ExhibitTweetAdapter
import com.lorrenia.quasato.detail.exhibit.ExhibitVideoAdapter
import com.lorrenia.quasato.detail.exhibit.TweetPlayDelegate
import com.lorrenia.quasato.detail.presenter.DetailVideoPresenter
import com.lorrenia.quasato.detail.presenter.DetailVideoView
import com.lorrenia.quasato.event.TweetDraftEvent
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.page.PageResponse
import com.lorrenia.quasato.interaction.recording.RecordingApi
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetLikeEvent
import com.lorrenia.quasato.player.IPlayer
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaQueue
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayNotification
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.share.model.ShareActivityResultModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.util.toMediaSource
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * 陈列页面的 presenter 的实现
 * @property originSource 页面打开来源
 * @property channelId 频道 id
 * @property primaryTweetId 首发瞬间 id
 */
class ExhibitPresenter constructor(val logParams: LogParams) : DetailVideoPresenter(), Handler.Callback, MediaPlayer2.StatusListener, IPlayer.PlayerListener {

    companion object {
        // handler 消息
        private const val MSG_PROGRESS = 1
        /**
         * Buffering is shown only after a 500 ms delay, and a later hide message cancels the
         * pending show, so short stalls never show the indicator.
         */
        private const val MSG_HIDE_BUFFERING = 2
        private const val MSG_SHOW_BUFFERING = 3
        private const val MSG_SHOW_CONTROLS = 4
        private const val MSG_HIDE_CONTROLS = 5
        private const val MSG_SHOW_ACTIONS = 6
        private const val MSG_HIDE_ACTIONS = 7

        // 播放状态
        private const val STATUS_IDLE = 0
        /**
         * handlePlayerStatus compares incoming statuses with these values, and onStateChanged
         * passes MediaPlayer2 statuses through unchanged, so only statuses equal to these
         * constants trigger an action there.
         */
        private const val STATUS_BUFFERING = 11
        private const val STATUS_PAUSED = 23
        private const val STATUS_PLAYING = 21
        private const val STATUS_COMPLETED = 31
    }

    /* ************************ 一些懒加载 ************************ */
    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    /**
     * Never null: "deeplink" when Griffin.isFromRoute(intent) is true, else the extra, else "unknown".
     */
    private val originSource by lazy { if (Griffin.isFromRoute(intent)) "deeplink" else intent.getStringExtra("extra_origin_source") ?: "unknown" }
    /**
     * Null when the extra is missing or is not a TweetTrendLogBean; it is passed, possibly null,
     * to like calls, download, share and log params.
     */
    private val dataSource by lazy { intent.getParcelableExtra<Parcelable?>("key_tweet_log_params") as? TweetTrendLogBean }
    /**
     * A non-null channel id selects the getExhibit overload that includes it on the first fetch.
     */
    private val channelId by lazy { intent.getStringExtra("extra_channel_id") }
    /**
     * Falls back to "-1" when the intent lacks an id; it is used both for fetchTweet and as the
     * anchor of the first exhibit page.
     */
    private val primaryTweetId by lazy { intent.getStringExtra("sm_id") ?: "-1" }
    /* ************************ 字段儲存 ************************ */
    private var tweetContainer: TweetContainerBean? = null
    /**
     * Paging cursor replaced by each successful fetchExhibit; a null or empty value tells the view
     * that there are no more pages.
     */
    internal var exhibitId: String? = null
    private var autoPlay: Boolean = false
    /**
     * Both players get this presenter as a listener only between markResumed and markPaused.
     */
    private val recordPlayer = PlayerController.getInstance()
    private val videoPlayer = PlayerManager
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * presenter, and handleMessage below handles every message.
     */
    private val handler = Handler(this)
    /**
     * Positions in this list are the view's item positions; currentIndex, pendingIndex and every
     * bus handler index into it directly.
     */
    internal val tweets = ArrayList<ExhibitAdapter.ExhibitModel>()
    /**
     * Index for which refreshUi last showed the actions, or -1; release also uses it as a fallback
     * when nothing is playing, and removeTweet resets it.
     */
    private var pendingIndex = -1
    /**
     * Stays -1 until the first onPageSelected, and can hold an index with no item (see
     * onPageSelected), so reads go through getOrNull.
     */
    override var currentIndex = -1
        private set
    /**
     * Keyed by tweet id, with null allowed for tweets without one; entries are written and removed
     * by attachSurface/detachSurface and read when a page is selected. Being a WeakHashMap, an
     * entry can also drop once its key string is no longer referenced elsewhere.
     */
    private val surfaces = WeakHashMap<String?, Surface>()

    override fun attachView(view: DetailVideoView) {
        // The base class attaches the view first; the bus subscriptions are then registered
        // through addDisposable so their lifetime follows the presenter's disposables.
        super.attachView(view)
        subscribeEvents()
    }

    override fun markResumed() {
        super.markResumed()
        // Registering both listeners before starting the tick means status and progress updates
        // start together.
        recordPlayer.addListener(this)
        videoPlayer.addStatusListener(this)
        // Starts a self-rescheduling 200 ms progress loop (see MSG_PROGRESS) that only markPaused
        // stops.
        handler.sendEmptyMessage(MSG_PROGRESS)
    }

    override fun markPaused() {
        // The loop is stopped and the listeners removed before the pause, so any status change
        // caused by pausing is not delivered here; only the video player is paused, the recording
        // player is left as it is.
        handler.removeMessages(MSG_PROGRESS)
        recordPlayer.removeListener(this)
        videoPlayer.removeStatusListener(this)
        videoPlayer.pause()
        super.markPaused()
    }

    override fun pauseAll() {
        // 从 intent 中解析出 tweet
        tweetContainer = intent.getParcelableExtra<TweetContainerBean>("extra_tweet_container")

        // 将 tweetContainer 包装到 exhibit model 中
        createModel(0, tweetContainer)?.run {
            // With currentIndex still -1, createModel built this first item with its flag false,
            // since 0 <= -1 is false.
            tweets.add(this)
            // Selecting before showList means currentIndex is already 0 when the view receives the
            // list.
            onPageSelected(0)
            view?.showList(tweets, false)
            // The list is first shown with hasMore false, and the exhibit fetch then appends the
            // rest and re-shows it.
            fetchExhibit(true)
        } ?: run {
            // 没有从 intent 里面解析到 tweet, 尝试从 id 里面取值
            fetchTweet(primaryTweetId)
        }
    }

    /**
     * Chooses the item to re-select: the one whose recording id or first video URL matches what a
     * player is now playing, else pendingIndex, else 0, and any index at or past the end also
     * becomes 0. Example with 5 items and nothing playing: pendingIndex 3 gives 3, while
     * pendingIndex 7 gives 0.
     */
    override fun release() {
        (tweets.indexOfFirst {
            // 正在播放录音
            recordPlayer.isPlaying && it is TweetPlayDelegate.TweetPlayModel && it.player?.getRecordingId() == MediaQueue.getCurrentMedia()?.getRecordingId()
                // 正在播放视频
                || videoPlayer.isPlaying && videoPlayer.uri.toString() == it.origin.tweetBean?.videos?.getOrNull(0)?.mediaUrl
        }.takeIf {
            // 如果正在播放就返回正在播放的 index
            it >= 0
        } ?: run {
            // 没在播放就尝试返回切片的位置
            if (pendingIndex >= 0) pendingIndex else null
        }).let {
            // 确保 index 在范围内, 尝试重置在切片位置, 否则回到第一个
            if (it == null || tweets.size <= it) 0 else it
        }.let {
            // Resetting to -1 makes the refreshUi inside onPageSelected treat the page as new, so
            // the actions are shown again and pendingIndex is set to the chosen index.
            pendingIndex = -1
            onPageSelected(it)
            refreshUi()
        }
    }

    override fun resume() {
        // 从网络刷新数据流
        fetchExhibit(false)
    }

    /**
     * 绑定页面的 surface
     */
    override fun attachSurface(origin: TweetContainerBean, surface: Surface) {
        // The surface is stored for every page so onPageSelected can hand it over later, but it
        // goes to the players at once only for the current item; both players get the same
        // surface.
        surfaces[origin.tweetBean?.tweetId] = surface
        tweets.getOrNull(currentIndex)?.origin?.takeIf {
            it == origin
        }?.run {
            recordPlayer.setSurface(surface)
            videoPlayer.setSurface(surface)
        }
    }

    /**
     * 解除页面的 surface
     */
    override fun detachSurface(origin: TweetContainerBean, surface: Surface) {
        // The map entry is dropped for any page, while the players release the surface only when
        // it belongs to the current item.
        surfaces.remove(origin.tweetBean?.tweetId)
        tweets.getOrNull(currentIndex)?.origin?.takeIf {
            it == origin
        }?.run {
            recordPlayer.detachSurface(surface)
            videoPlayer.clearSurface(surface)
        }
    }

    /**
     * 返回当前展示的内容
     */
    override val currentContainer: TweetContainerBean?
        get() = tweets.getOrNull(currentIndex)?.origin

    /**
     * item 被选中后，开始加载 item 的内容
     */
    override fun onPageSelected(index: Int) {
        // 加载视频
        when (val model = tweets.getOrNull(index)) {
            is ExhibitTweetAdapter.TweetItem -> {
                // 加载视频到播放器并播放
                model.origin.tweetBean?.let { it.toMediaSource() }?.let {
                    // The recording player is stopped and its notification cleared before the
                    // video starts, so both media never play together.
                    recordPlayer.stop(PlayerController.StopReason.AUTO)
                    PlayNotification.getInstance().cancelNotification()
                    // The log params are built while currentIndex still holds the previous page,
                    // because currentIndex is updated only further down.
                    videoPlayer.play(it, true, buildLogParams(model.origin))
                    // seek 到起始位置
                    if (videoPlayer.isPrepared) videoPlayer.seekTo(0)
                    videoPlayer.resume()
                }
                // Runs even when the tweet has no media source; the lookup yields null if the
                // page's surface is not attached yet, and attachSurface later sets it once that
                // item is current.
                videoPlayer.setSurface(surfaces[model.origin.tweetBean?.tweetId])
            }
            is TweetPlayDelegate.TweetPlayModel -> {
                // 停止视频并播放录音
                videoPlayer.stop()
                // The video player is stopped first so the recording plays alone; the log record
                // comes from this presenter's logParams rather than from the tweet.
                PlayerFacade.playSingleInBackground(model.origin.tweetBean?.recoding, PlayExtras.createFromLog(LogRecordBean.obtain(logParams)), logParams.page)
                // Item types other than the two above leave both players untouched, yet still move
                // currentIndex below.
                recordPlayer.setSurface(surfaces[model.origin.tweetBean?.tweetId])
            }
        }
        // 清理旧的 message
        if (currentIndex != index) {
            // Pending control and action timers belong to the old page, so they are dropped only
            // when the index really changes; re-selecting the same index keeps them.
            cancelControlMessages()
            // The index is stored even when no item exists there, as happens when completion on
            // the last item asks for currentIndex + 1, and getOrNull lookups then give null.
            currentIndex = index
        }
        // Runs on every call, so the title and scroll position always match currentIndex.
        refreshUi()
    }

    /**
     * 当前 item 是否在缓冲
     */
    fun isCurrentPlaying(): Boolean {
        val current = tweets.getOrNull(currentIndex)

        // Returns true only while the current item is buffering: for a recording, playbackState 2
        // or -1, the values onPlayerStateChanged maps to STATUS_BUFFERING; for a video, a status
        // equal to STATUS_BUFFERING.
        return when (current) {
            is TweetPlayDelegate.TweetPlayModel -> {
                recordPlayer.player?.takeIf {
                    it.playbackState == 2 || it.playbackState == -1
                } != null
            }
            is ExhibitTweetAdapter.TweetItem -> {
                videoPlayer.status == STATUS_BUFFERING
            }
            else -> false
        }
    }

    /**
     * 是否有播放器在播放
     */
    fun isRecordPlaying(): Boolean {
        // True if either player is playing, whichever item is current.
        return recordPlayer.isPlaying || videoPlayer.isPlaying
    }

    override fun setPlaying(isPlay: Boolean) {
        val current = tweets.getOrNull(currentIndex)
        when (current) {
            is TweetPlayDelegate.TweetPlayModel -> {
                // For a recording, true calls togglePlayPause and false only refreshes the
                // notification; no pause is issued here.
                if (isPlay) recordPlayer.togglePlayPause()
                else recordPlayer.refreshNotification()
            }
            is ExhibitTweetAdapter.TweetItem -> {
                if (isPlay) videoPlayer.resume()
                else videoPlayer.pause()
            }
        }
        // The controls hide after 3000 ms while something plays, otherwise after 604800000 ms
        // (seven days), which in practice keeps them visible while paused.
        scheduleControlsDelayed(hide = true, delay = if (isRecordPlaying()) 3000L else 604800000L)
        // The actions are hidden after the default 3000 ms in both cases.
        scheduleControlsImmediate(hide = true)
    }

    override fun isCurrentItem(origin: TweetContainerBean): Boolean {
        return tweets.getOrNull(currentIndex)?.origin == origin
    }

    override fun beginSeek(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            // Calls for a non-current item only scroll to it, through runIfCurrent.
            val current = tweets.getOrNull(currentIndex)
            when (current) {
                is TweetPlayDelegate.TweetPlayModel -> {
                    // Remembers whether the item was playing when the seek began, so endSeek
                    // resumes only in that case. beginSeek, seekVideo and endSeek are the
                    // start, move and end of one seek.
                    autoPlay = recordPlayer.isPlaying
                    // For a recording the notification is refreshed and the player is put into
                    // seek mode, which endSeek ends with stopSeek.
                    recordPlayer.refreshNotification()
                    recordPlayer.startSeek()
                }
                is ExhibitTweetAdapter.TweetItem -> {
                    autoPlay = videoPlayer.isPlaying
                    // The video is paused during the drag so frames do not advance while the user
                    // is scrubbing.
                    videoPlayer.pause()
                }
            }
            // 取消掉控制条的消失的定时消息
            cancelControlMessages()
        }
    }

    override fun seekVideo(origin: TweetContainerBean, progress: Int) {
        runIfCurrent(origin) {
            val current = tweets.getOrNull(currentIndex)
            when (current) {
                is TweetPlayDelegate.TweetPlayModel -> {
                    // The target is kept at least one second before the end. Example: duration
                    // 60000 ms and progress 59800 give a seek to 59000.
                    val seek: Int = minOf(progress, (recordPlayer.duration - 1000).toInt())
                    recordPlayer.seekToPosition(true, seek)
                }
                is ExhibitTweetAdapter.TweetItem -> {
                    // Same clamp for video; the Long duration is converted to Int before the
                    // comparison.
                    val seek: Int = minOf(progress, (videoPlayer.duration - 1000).toInt())
                    videoPlayer.seekTo(seek)
                }
            }
        }
    }

    override fun endSeek(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            val current = tweets.getOrNull(currentIndex)
            when (current) {
                is TweetPlayDelegate.TweetPlayModel -> {
                    // Playback restarts only if it was running when the seek began; stopSeek
                    // leaves seek mode either way.
                    if (autoPlay) recordPlayer.togglePlayPause()
                    recordPlayer.stopSeek()
                }
                is ExhibitTweetAdapter.TweetItem -> {
                    if (autoPlay) videoPlayer.resume()
                }
            }
            // Restarts the 3000 ms hide timers that beginSeek cancelled.
            scheduleControlsDelayed(hide = true)
            scheduleControlsImmediate(hide = true)
        }
    }

    override fun toggleControls(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            // A pending hide means the controls are currently shown, so this tap hides them now
            // (delay 0) and the actions after 3000 ms.
            if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
                // 重置消失的定时消息
                scheduleControlsDelayed(hide = true, delay = 0)
                scheduleControlsImmediate(hide = true)
            } else {
                // While buffering, the controls are not shown, because MSG_SHOW_BUFFERING hides
                // them anyway; only the actions appear.
                if (!isCurrentPlaying()) {
                    // 显示并一定时间后消失
                    scheduleControlsDelayed(show = true, hide = true, delay = if (isRecordPlaying()) 3000L else 604800000L)
                }
                scheduleControlsImmediate(show = true, hide = true)
            }
        }
    }

    override fun onVideoStart(origin: TweetContainerBean) {
        // Start callbacks for pages that are not current are ignored.
        if (origin == tweets.getOrNull(currentIndex)?.origin) {
            // Shows the controls at once and hides them after the default 3000 ms.
            scheduleControlsDelayed(show = true, hide = true)
            scheduleControlsImmediate(show = true, hide = true)
        }
    }

    /**
     * 点赞或取消点赞
     */
    override fun onLikeClick(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            // The params are built before the request so the logged index is the current one.
            val params = buildLogParams(origin)
            // The flag's current value picks the call, with true sending a like and false an
            // unlike, and the click is logged whether or not an id exists; types other than
            // "video" and "record" only show the actions.
            when (origin.tweetBean?.tweetType) {
                "video" -> {
                    // 视频流
                    if (origin.tweetBean?.isLiked == true) {
                        // Video tweets are liked through the tweet id together with the page's
                        // data_source.
                        origin.tweetBean?.tweetId?.run { (TweetApi.likeTweet(this, dataSource?.data_source)).subscribeQuietly() }
                        EventLogger.getInstance().trackClick(logParams.page, "like", logParams.source, params)
                    } else {
                        origin.tweetBean?.tweetId?.run { (TweetApi.unlikeTweet(this, dataSource?.data_source)).subscribeQuietly() }
                        EventLogger.getInstance().trackClick(logParams.page, "unlike", logParams.source, params)
                    }
                }
                "record" -> {
                    // 瞬间流
                    if (origin.tweetBean?.isLiked == true) {
                        // Recordings are liked by recording id together with the tweet id, with
                        // the ioMainTransformer applied to the request.
                        origin.tweetBean?.recoding?.recording?.id?.run { (RecordingApi.likeRecording(this, origin.tweetBean?.tweetId).compose(CacheTransformers.ioMainTransformer())).subscribeQuietly() }
                        EventLogger.getInstance().trackClick(logParams.page, "like", logParams.source, params)
                    } else {
                        origin.tweetBean?.recoding?.recording?.id?.run { (RecordingApi.unlikeRecording(this, origin.tweetBean?.tweetId).compose(CacheTransformers.ioMainTransformer())).subscribeQuietly() }
                        EventLogger.getInstance().trackClick(logParams.page, "unlike", logParams.source, params)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 点击评论
     */
    override fun onCommentClick(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            // 开启评论
            view?.openComments(origin)
            val params = buildLogParams(origin)
            EventLogger.getInstance().trackClick(logParams.page, "comment", logParams.source, params)
        }
    }

    /**
     * 点击礼物
     */
    override fun onGiftClick(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            // 送礼物
            view?.openGiftRank()
            val params = buildLogParams(origin)
            EventLogger.getInstance().trackClick(logParams.page, "gift", logParams.source, params)
        }
    }

    /**
     * 点击下载
     */
    override fun onDownloadClick(origin: TweetContainerBean, index: Int) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            val params = buildLogParams(origin)
            EventLogger.getInstance().trackClick(logParams.page, "download", logParams.source, params)
            // The view gets the log params and dataSource so it can report the download itself.
            view?.downloadVideos(origin, index, params, dataSource)
        }
    }

    /**
     * 点击分享
     */
    override fun onShareClick(origin: TweetContainerBean, posY: Int, height: Int, index: Int) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            val params = buildLogParams(origin)
            EventLogger.getInstance().trackClick(logParams.page, "share", logParams.source, params)
            // The tap position and height are passed through so the view can place the share
            // panel.
            view?.showShare(origin, posY, height, index, params, dataSource)
        }
    }

    /**
     * 进入录音
     */
    override fun onEnterRecordingClick(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            // The menu opens only when the media queue has a current item, but the click is still
            // logged.
            MediaQueue.getCurrentMedia()?.let {
                view?.showRecordingMenu(it)
            }
            val params = buildLogParams(origin)
            EventLogger.getInstance().trackClick(logParams.page, "enter_recording", logParams.source, params)
        }
    }

    override fun onDetailClick(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            // Unlike the other taps, this and the repost tap log nothing here.
            view?.openDetail(origin)
        }
    }

    override fun onRepostClick(origin: TweetContainerBean, posY: Int, height: Int) {
        runIfCurrent(origin) {
            scheduleControlsImmediate(show = true, hide = true)
            view?.showRepostDialog(origin, posY, height)
        }
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        // The raw MediaPlayer2 status goes straight into the shared handler, so it must use the
        // STATUS_* values.
        handlePlayerStatus(status)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Maps the recording player's integer states onto the shared status codes. Example: state
        // 3 with playWhenReady false becomes STATUS_PAUSED; other values are ignored.
        when (playbackState) {
            -1, 2 -> {
                handlePlayerStatus(STATUS_BUFFERING)
            }
            1 -> {
                handlePlayerStatus(STATUS_IDLE)
            }
            3 -> {
                handlePlayerStatus(if (playWhenReady) STATUS_PLAYING else STATUS_PAUSED)
            }
            4 -> {
                handlePlayerStatus(STATUS_COMPLETED)
            }
            else -> {
            }
        }
    }

    /**
     * Video size changes need no handling here.
     */
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}

    override fun onError(e: Exception?) {
        // Shows the controls and cancels any pending hide without scheduling a new one (hide =
        // false), so they stay visible after an error.
        scheduleControlsDelayed(show = true, hide = false)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_PROGRESS -> {
                // 发送更新信息
                handler.removeMessages(MSG_PROGRESS)
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200)
                // Progress is reported only for the two known item types; other items get no
                // update but the loop keeps running.
                when (tweets.getOrNull(currentIndex)) {
                    is TweetPlayDelegate.TweetPlayModel -> {
                        view?.updateProgress(
                                currentIndex,
                                recordPlayer.isPlaying,
                                recordPlayer.duration.toInt(),
                                recordPlayer.currentPosition.toInt())
                    }
                    is ExhibitTweetAdapter.TweetItem -> {
                        view?.updateProgress(
                                currentIndex,
                                videoPlayer.isPlaying,
                                videoPlayer.duration.toInt(),
                                videoPlayer.position.toInt())
                    }
                }
            }
            MSG_HIDE_BUFFERING -> {
                // Also cancels a show still waiting its 500 ms, so buffering shorter than that
                // never appears.
                handler.removeMessages(MSG_HIDE_BUFFERING)
                handler.removeMessages(MSG_SHOW_BUFFERING)
                view?.showBuffering(currentIndex, false)
            }
            MSG_SHOW_BUFFERING -> {
                view?.showBuffering(currentIndex, true)
                // The buffering indicator and the controls are never shown together.
                view?.hideControls()
            }
            MSG_SHOW_CONTROLS -> {
                // Clears any duplicate copies that are still queued, so the call runs once.
                handler.removeMessages(MSG_SHOW_CONTROLS)
                view?.showControls()
            }
            MSG_HIDE_CONTROLS -> {
                handler.removeMessages(MSG_HIDE_CONTROLS)
                view?.hideControls()
            }
            MSG_SHOW_ACTIONS -> {
                handler.removeMessages(MSG_SHOW_ACTIONS)
                view?.showActions()
            }
            MSG_HIDE_ACTIONS -> {
                handler.removeMessages(MSG_HIDE_ACTIONS)
                view?.hideActions()
            }
        }
        // Returning true marks every message as handled by this callback.
        return true
    }

    /**
     * Checks in order: an audio recording, a video recording, then a video tweet; anything else
     * returns null and is left out of the list. The flag is true for positions at or before
     * currentIndex. Example: with currentIndex 2, index 2 gives true and index 3 gives false.
     */
    internal fun createModel(index: Int, origin: TweetContainerBean?): ExhibitAdapter.ExhibitModel? {
        return when {
            origin?.tweetBean?.tweetType == "record" && origin.tweetBean?.recoding?.isAudio.isTrue() -> {
                AudioExhibitComponent.AudioModel(origin, index <= currentIndex, LogRecordBean.obtain(logParams))
            }
            origin?.tweetBean?.tweetType == "record" && origin.tweetBean?.recoding?.isVideo.isTrue() -> {
                ExhibitVideoAdapter.ExhibitModel(origin, index <= currentIndex, LogRecordBean.obtain(logParams))
            }
            origin?.tweetBean?.tweetType == "video" -> {
                ExhibitTweetAdapter.TweetItem(origin, index <= currentIndex)
            }
            else -> null
        }
    }

    /**
     * 根据 id 从网络获取 tweet 填充到列表中
     */
    private fun fetchTweet(id: String) {
        // Used only when the intent carries no usable tweet; a successful fetch seeds the list the
        // same way pauseAll does.
        val subscriber = object : ApiSubscriber<TweetContainerBean>() {
            override fun onSuccess(model: TweetContainerBean) {
                tweetContainer = model
                // An unmappable tweet is not added, yet page 0 is still selected, which then finds
                // no item.
                createModel(0, model)?.run { tweets.add(this) }
                onPageSelected(0)
                // Unlike pauseAll, the list is shown here with the second flag true before the
                // exhibit fetch.
                view?.showList(tweets, true)
                // 从网络获取陈列数据
                fetchExhibit(true)
            }

            override fun onFinish() {}

            override fun onApiError(code: Int, message: String?) {
                LogUtils.error("ExhibitPresenterImpl onApiError: $code, $message")
                // Both failure paths log and replace the list with a single placeholder built with
                // false.
                view?.showList(listOf(EmptyAdapter.EmptyModel(false)), false)
            }

            override fun onNetworkError() {
                LogUtils.error("ExhibitPresenterImpl onNetError")
                view?.showList(listOf(EmptyAdapter.EmptyModel(false)), false)
            }
        }
        httpClient.api().getTweet(id)
                .compose(CacheTransformers.ioMainTransformer())
                .doOnSubscribe {
                    // Before the request starts, the list is replaced with a placeholder built
                    // with true and any recording is stopped.
                    view?.showList(listOf(EmptyAdapter.EmptyModel(true)), false)
                    // stop playback
                    recordPlayer.stop(PlayerController.StopReason.SWITCH)
                }
                .subscribeWith(subscriber)
                .let { addDisposable(it.disposable) }
    }

    /**
     * 从网络获取陈列数据填充到列表中
     * @param first 是否为第一次获取数据
     */
    private fun fetchExhibit(first: Boolean) {
        // 是否第一次获取数据
        val observable = if (first) {
            // The first page is anchored on the primary tweet id, with the channel id added when
            // one exists.
            if (this.channelId != null) {
                httpClient.api().getExhibit(originSource, this.channelId, primaryTweetId, 0)
            } else {
                httpClient.api().getExhibit(originSource, primaryTweetId, 0)
            }
        } else {
            // Later pages are requested only by the cursor saved from the previous response.
            httpClient.api().getExhibit(exhibitId)
        }

        observable.compose(CacheTransformers.ioMainTransformer())
                .subscribeWith(object : ApiSubscriber<PageResponse<TweetContainerBean>>() {
                    override fun onSuccess(model: PageResponse<TweetContainerBean>) {
                        // The cursor is overwritten even when the response has no items, and a
                        // null or empty value ends paging.
                        exhibitId = model.callback
                        model.items?.forEach { container ->
                            createModel(tweets.size, container)?.let { tweets.add(it) }
                        }
                        view?.showList(tweets, !exhibitId.isNullOrEmpty())
                    }

                    override fun onFinish() {}

                    override fun onApiError(code: Int, message: String?) {
                        // Both failure paths re-show the current items with no more pages and
                        // leave exhibitId unchanged, so a later resume asks for the same cursor.
                        view?.showList(tweets, false)
                    }

                    override fun onNetworkError() {
                        view?.showList(tweets, false)
                    }
                })
                .let { addDisposable(it.disposable) }
    }

    /**
     * 订阅事件总线
     */
    private fun subscribeEvents() {
        // UserFollowState 关注事件
        addDisposable(RxBus.getDefault().toObservable(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        var modified = false
                        // 关注了 tweet 的用户
                        if (item.origin.tweetBean?.userId == event.userID) {
                            // The tweet author, the recording owner and the invited user are
                            // checked separately, so one item can match more than once.
                            item.origin.tweetBean?.user?.isFollowed = event.isFollow
                            modified = true
                        }
                        // 关注了瞬间的用户
                        if (item.origin.tweetBean?.recoding?.user?.userID == event.userID) {
                            item.origin.tweetBean?.recoding!!.user?.isFollowed = event.isFollow
                            modified = true
                        }
                        // 关注了合唱的用户
                        if (item.origin.tweetBean?.recoding?.user_invite?.userID == event.userID) {
                            item.origin.tweetBean?.recoding!!.user_invite?.isFollowed = event.isFollow
                            modified = true
                        }
                        // 更新数据
                        if (modified) {
                            // A new model replaces the old one so the view gets a new object; the
                            // !! relies on the origin still mapping as it did when the item was
                            // created.
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    // The list is re-shown after every event, even if no item matched.
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })

        // TweetLikeEvent 点赞事件
        addDisposable(RxBus.getDefault().toObservable(TweetLikeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        item.origin.takeIf { item.origin.tweetBean?.tweetId == event.tweetId }?.run {
                            // Both the tweet flag and the recording flag are set, so either item
                            // type shows the new state.
                            item.origin.tweetBean?.isLiked = event.isLike
                            item.origin.tweetBean?.recoding?.recording?.has_liked = event.isLike
                            // 更新数据
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })

        // TweetDislikeEvent 屏蔽事件
        addDisposable(RxBus.getDefault().toObservable(TweetDislikeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    event.tweetId?.let { id -> removeTweet(id) }
                })

        // TweetDeletedEvent 删除事件
        addDisposable(RxBus.getDefault().toObservable(TweetDeletedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    event.tweetId?.let { id -> removeTweet(id) }
                })

        // 分享数量 +1
        addDisposable(RxBus.getDefault().toObservable(TweetIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        item.origin.takeIf { item.origin.tweetBean?.tweetId == event.tweetId }?.run {
                            // A null count counts as 0, so the first share gives 1.
                            item.origin.tweetBean?.shareNum = (item.origin.tweetBean?.shareNum ?: 0) + 1
                            // 更新数据
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })

        // 更新录音的分享数量
        addDisposable(RxBus.getDefault().toObservable(ShareActivityResultModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        item.origin.takeIf {
                            item.origin.tweetBean?.recoding?.recording?.id == event.recordingId
                        }?.run {
                            val current = item.origin.tweetBean?.recoding?.recording?.shares ?: 0
                            item.origin.tweetBean?.recoding?.recording?.shares = current + 1
                            // The tweet's share count takes the recording's new count. Example:
                            // recording shares 4 and shareNum 9 both become 5.
                            item.origin.tweetBean?.shareNum = current + 1
                            // 更新数据
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })

        // TweetUpdateEvent 转发数量 +1
        addDisposable(RxBus.getDefault().toObservable(TweetUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        item.origin.takeIf { item.origin.tweetBean?.tweetId == event.tweetId }?.run {
                            item.origin.tweetBean?.repostNum = (item.origin.tweetBean?.repostNum ?: 0) + 1
                            // 更新数据
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })

        // TweetDraftEvent 转发数量 +1
        addDisposable(RxBus.getDefault().toObservable(TweetDraftEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        item.origin.takeIf { item.origin.tweetBean?.tweetId == event.tweetBean?.repost?.tweetId }?.run {
                            // A draft matches the item it reposts, so that item's repost count
                            // rises.
                            item.origin.tweetBean?.repostNum = (item.origin.tweetBean?.repostNum ?: 0) + 1
                            // 更新数据
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })

        // CommentReplyErrorEvent of type 0 (a sent reply): 评论数量 +1
        addDisposable(RxBus.getDefault().toObservable(CommentReplyErrorEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    tweets.forEachIndexed { index, item ->
                        item.origin.takeIf { item.origin.tweetBean?.tweetId == event.commentBean?.tweetId && event.type == 0 }?.run {
                            // Only type 0 events add a comment; other types leave the count as it
                            // is.
                            item.origin.tweetBean?.commentNum = (item.origin.tweetBean?.commentNum ?: 0) + 1
                            // 更新数据
                            tweets[index] = createModel(index, item.origin)!!
                        }
                    }
                    view?.showList(tweets, !exhibitId.isNullOrEmpty())
                })
    }

    /* ************************ 一些 helper 函数 ************************ */
    // 当前 item 才执行, 否则滚动到 origin 所在的位置
    private fun runIfCurrent(origin: TweetContainerBean, apply: () -> Unit) {
        // Taps on an item that is not current only scroll to it. When the origin is not in the
        // list, indexOfFirst yields -1 and that value is passed on to scrollToItem.
        if (origin == tweets.getOrNull(currentIndex)?.origin) {
            apply.invoke()
        } else {
            view?.scrollToItem(tweets.indexOfFirst { it.origin == origin })
        }
    }

    // 更新 ui
    private fun refreshUi() {
        // Video tweets have no recording, so the title falls back to an empty string.
        val title = tweets.getOrNull(currentIndex)?.origin?.tweetBean?.recoding?.songName
        view?.showTitle(title ?: "")
        view?.scrollToItem(currentIndex)
        // pendingIndex records the index already shown, so repeated refreshes of one page show the
        // actions only once.
        if (pendingIndex != currentIndex) {
            scheduleControlsImmediate(show = true, hide = true)
            pendingIndex = currentIndex
        }
    }

    // 删除数据
    private fun removeTweet(tweetId: String) {
        // 寻找进行删除的索引
        tweets.find { it.origin.tweetBean?.tweetId == tweetId }?.let {
            // find and indexOf both use equality, so the first matching item is removed.
            tweets.indexOf(it)
        }?.takeIf { it != -1 }?.let { index ->
            pendingIndex = -1
            // currentIndex is left as it is, so afterwards it refers to whichever item moved into
            // that position.
            tweets.removeAt(index)
            if (tweets.size > 0) {
                view?.showList(tweets, !exhibitId.isNullOrEmpty())
            } else {
                // An empty list is replaced by a placeholder built with false and no more pages.
                view?.showList(listOf(EmptyAdapter.EmptyModel(false)), false)
            }
            // After one second the view scrolls to the removed position, which now holds the
            // following item; this scheduled task is not tracked with the disposables.
            AndroidSchedulers.mainThread().scheduleDirect(Runnable { view?.scrollToItem(index) }, 1000, TimeUnit.MILLISECONDS)
        }
    }

    // 播放状态改变
    private fun handlePlayerStatus(status: Int) {
        when (status) {
            STATUS_BUFFERING -> {
                // The indicator appears only if no PAUSED or PLAYING status cancels it within 500
                // ms.
                handler.sendEmptyMessageDelayed(MSG_SHOW_BUFFERING, 500L)
            }
            STATUS_PAUSED -> {
                handler.sendEmptyMessage(MSG_HIDE_BUFFERING)
                // A pending hide means the controls are visible, so pausing restarts their 3000 ms
                // timer instead of letting the old one run out.
                if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
                    // 重新计时自动隐藏
                    scheduleControlsDelayed(hide = true)
                }
            }
            STATUS_PLAYING -> {
                handler.sendEmptyMessage(MSG_HIDE_BUFFERING)
            }
            STATUS_COMPLETED -> {
                // Completion moves on to the next position, even past the last item.
                onPageSelected(currentIndex + 1)
            }
        }
        // Runs for every status, including idle and unknown ones.
        val currentItem = tweets.getOrNull(currentIndex)
        view?.setKeepScreenOn(
                when {
                    // The screen stays on for a playing video recording, not for an audio one.
                    isRecordPlaying() && currentItem is TweetPlayDelegate.TweetPlayModel -> {
                        currentItem.origin.tweetBean?.recoding?.isVideo == true
                    }
                    isRecordPlaying() && currentItem is ExhibitTweetAdapter.TweetItem -> true
                    else -> false
                })
    }

    // 控制 ui 延迟消失
    private fun scheduleControlsDelayed(show: Boolean? = null, hide: Boolean? = null, delay: Long = 3000L) {
        // For each flag, null leaves its message alone, false cancels the pending message and true
        // cancels it and sends it again. Show is always sent at once, while hide waits for the
        // given delay.
        if (show != null) {
            handler.removeMessages(MSG_SHOW_CONTROLS)
            if (show) handler.sendEmptyMessage(MSG_SHOW_CONTROLS)
        }
        if (hide != null) {
            handler.removeMessages(MSG_HIDE_CONTROLS)
            if (hide) handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, delay)
        }
    }

    // 控制 ui 显示, 隐藏时可选择延迟
    private fun scheduleControlsImmediate(show: Boolean? = null, hide: Boolean? = null, delay: Boolean = true) {
        // Same scheme for the action bar; the hide always waits 3000 ms unless delay is false.
        if (show != null) {
            handler.removeMessages(MSG_SHOW_ACTIONS)
            if (show) handler.sendEmptyMessage(MSG_SHOW_ACTIONS)
        }
        if (hide != null) {
            handler.removeMessages(MSG_HIDE_ACTIONS)
            if (hide) if (delay) handler.sendEmptyMessageDelayed(MSG_HIDE_ACTIONS, 3000L) else handler.sendEmptyMessage(MSG_HIDE_ACTIONS)
        }
    }

    // 取消 handler 中 ui 显示跟消失的定时消息
    private fun cancelControlMessages() {
        // Buffering and progress messages are not affected.
        handler.removeMessages(MSG_SHOW_CONTROLS)
        handler.removeMessages(MSG_HIDE_CONTROLS)
        handler.removeMessages(MSG_SHOW_ACTIONS)
        handler.removeMessages(MSG_HIDE_ACTIONS)
    }

    /**
     * 构建数据上报
     */
    private fun buildLogParams(origin: TweetContainerBean): Map<String, Any?> {
        // A missing id is logged as an empty string.
        val sm_id = origin.tweetBean?.tweetId ?: ""
        val isAdult = BaseUserModel.getAdultContentLogType(origin.tweetBean?.grade)
        val type = origin.tweetBean?.tweetType

        return mutableMapOf<String, Any?>(
                "index" to currentIndex,
                "sm_id" to sm_id,
                "adult_content" to isAdult,
                "container_type" to type
        ).apply {
            // toParams gets the map together with dataSource, which may be null.
            TweetTrendLogBean.toParams(this, dataSource)
        }
    }
}
