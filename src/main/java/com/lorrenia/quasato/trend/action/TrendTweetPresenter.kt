/*
 * Implements the trend card adapter's interaction callbacks. Taps on a card become playback,
 * detail-screen navigation, profile opening, share sheets, follow or unfollow requests and log
 * events. Most card handlers branch on the model: one without a repost plays its own recordings
 * through playRecordings, and one with a repost opens tweet detail. Record-type tweets go to the
 * play-detail share sheet and other types to the tweet share sheet. The constructor's pageName and
 * sourceName feed most log beans, share calls and playback extras, while follow and unfollow
 * subscriptions are gathered by addDisposable into one lazily created CompositeDisposable.
 */
package com.lorrenia.quasato.trend.action

import android.content.Context
import android.support.v4.app.FragmentManager
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.adapter4.TrendCardAdapter
import com.lorrenia.quasato.trend.bean.TrendMusicBean
import com.lorrenia.quasato.trend.decor.TrendCloseTweetDialog
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 封装 TrendCard 交互的实现
 */
class TrendTweetPresenter<M : TrendMusicBean>(private var pageName: String?,
                                              private var sourceName: String?,
                                              private val followTag: String,
                                              private val httpClient: ApiClient,
                                              private val fragmentManager: FragmentManager?) : TrendCardAdapter.ItemInteraction<M> {

    /**
     * Stays null until the first follow or unfollow request, when addDisposable creates it;
     * addDisposable is the only place it is assigned.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Matches onCardClicked except that this passes operation area 0 and false to the detail
     * screen, where onCardClicked passes 2 and true; the detail branch logs the inner tweetBean's
     * grade rather than the model's own grade.
     */
    override fun onRepostClicked(ctx: Context, position: Int, model: M, index: Int) {
        if (model.repost == null) {
            // Only set when the card sits inside a TopicDetailActivity; any other context gives a
            // null topicId in the log bean.
            val topicId: String? = (ctx as? TopicDetailActivity)?.topicId
            playRecordings(model.theMusic?.recordings, 0, TweetTrendLogBean(pageName, index.toString(), model.grade, model.tweetBean?.rInfo, topicId))
        } else {
            val tweetId = model.tweetId
            // A null or blank id ends the call with no navigation and no message to the user.
            if (tweetId.isNullOrBlank()) {
                return
            }
            val topicId: String? = (ctx as? TopicDetailActivity)?.topicId
            ActivityJumpUtil.openTweetBeanDetail(ctx, tweetId, model.tweetBean, false, TweetTrendLogBean(pageName, index.toString(), model.tweetBean?.grade, model.tweetBean?.rInfo, topicId))
        }
    }

    override fun onCardRepostClicked(ctx: Context, position: Int, model: M, index: Int) {
        // Never looks at repost and passes no topicId, so it tries playback even for reposted
        // cards; playRecordings still returns when recordings is null.
        playRecordings(model.theMusic?.recordings, 0, TweetTrendLogBean(pageName, index.toString(), model.grade, model.tweetBean?.rInfo))
    }

    override fun onAvatarClicked(ctx: Context, model: M) {
        if (model == null) return
        // Without a tweet id no request is built; a null grade is sent as 0.
        val id = model.tweetId ?: return
        val request = TweetApi.dislikeTweet(id, model.grade ?: 0)
        // Every callback is empty, so the outcome of the dislike request never reaches the UI.
        val apiSubscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onNetworkError() {}

            override fun onSuccess(model: ApiResponse) {}

            override fun onFinish() {}

            override fun onApiError(code: Int, message: String?) {}
        }
        // Unlike the follow requests, this subscription is not added to disposables.
        request.subscribe(apiSubscriber)
    }

    override fun onNameClicked(ctx: Context, userId: String?) {
        openProfile(ctx, userId)
    }

    override fun onTitleClicked(ctx: Context, model: M) {
        // Nothing happens when the model has no tweetBean.
        model?.tweetBean?.let {
            TrendCloseTweetDialog.showDialog(fragmentManager, it, pageName)
        }
    }

    override fun onUserProfileClicked(ctx: Context, userId: String?) {
        openProfile(ctx, userId)
    }

    override fun onCardClicked(ctx: Context, model: M, index: Int) {
        if (model.repost == null) {
            val topicId: String? = (ctx as? TopicDetailActivity)?.topicId
            playRecordings(model.theMusic?.recordings, 2, TweetTrendLogBean(pageName, index.toString(), model.grade, model.tweetBean?.rInfo, topicId))
        } else {
            val tweetId = model.tweetId
            if (tweetId.isNullOrBlank()) {
                return
            }
            val topicId: String? = (ctx as? TopicDetailActivity)?.topicId
            ActivityJumpUtil.openTweetBeanDetail(ctx, tweetId, model.tweetBean, true, TweetTrendLogBean(pageName, index.toString(), model.tweetBean?.grade, model.tweetBean?.rInfo, topicId))
        }
    }

    override fun onInviteClicked(ctx: Context, userId: String?) {
        openProfile(ctx, userId)
    }

    override fun onMusicOwnerClicked(ctx: Context, userId: String?) {
        openProfile(ctx, userId)
    }

    override fun onCommentClicked(ctx: Context, position: Int, model: M) {
        // Delegates to openRecordingMenu, which shifts the position down by one.
        openRecordingMenu(ctx, model, position)
    }

    override fun onMoreClicked(ctx: Context, position: Int, model: M) {
        // Only logs a fixed click object, with page and source read from StateManager's current
        // state rather than this presenter's pageName and sourceName.
        val topName = StateManager.getInstance().topPageName
        val obj = "follow:join_now"
        EventLogger.getInstance().logEvent(topName, "click", obj, StateManager.getInstance().sourceName, null)
    }

    override fun onAnimationPlayed(heartViewControl: HeartLikeHandler, model: M) {
        updateHeartState(model, heartViewControl)
    }

    private fun updateHeartState(model: M, heartViewControl: HeartLikeHandler) {
        // A model carrying music likes that recording; otherwise the whole model is passed to
        // likeTweet.
        val music = model.music
        if (music != null) {
            heartViewControl.likeRecording(music.recording, pageName, sourceName)
        } else {
            heartViewControl.likeTweet(model, pageName, sourceName)
        }
    }

    override fun onMenuClicked(ctx: Context, model: M, index: Int) {
        // A "record" tweet without a recoding shows nothing; every other type goes to the tweet
        // share sheet when a tweetBean exists.
        if (model.tweetType == "record") {
            model.tweetBean?.run {
                recoding?.let {
                    val params = ShareManager.buildShareParams(it)
                    // True exactly when the tweet's userId equals the current user's id.
                    val showReport = this.userId == UserManager2.getCurrentUserId()
                    // True unless isPublic.isTrue() holds.
                    val showDelete = !this.isPublic.isTrue()
                    val topPageName = pageName ?: ""
                    ShareManager2.showPlayDetailShare(
                            fragmentManager,
                            showReport,
                            showDelete,
                            topPageName,
                            true,
                            0,
                            params,
                            it.recording,
                            null,
                            true
                    )
                }
            }
        } else {
            model.tweetBean?.let {
                // Unlike onShareClicked, no isShowRepost argument is passed here.
                ShareManager2.showTweetShare(fragmentManager, it, pageName ?: "", true, TweetTrendLogBean(pageName, index.toString(), it.grade, it.rInfo))
            }
        }
    }

    override fun onShareClicked(model: M, index: Int, ctx: Context) {
        // A null validity counts as valid through the true fallback, so valid = null continues and
        // only valid = false returns; the same holds for the repost on the next line.
        if (!(model?.tweetBean?.valid ?: true)) return
        if (!(model?.tweetBean?.repost?.valid ?: true)) return
        val topicId: String? = (ctx as? TopicDetailActivity)?.topicId
        if (model == null) return
        model.tweetBean?.let {
            if (it.tweetType == "record") {
                // A record tweet without a recording ends the whole call.
                val recoding = it.recoding ?: return
                val params = ShareManager.buildShareParams(recoding)
                val isReport = recoding.userId == UserManager2.getCurrentUserId()
                // Read from the recording's is_public, whereas onMenuClicked reads the tweet's
                // isPublic.
                val isSelf = !recoding.recording.is_public
                // The page name shown to the share sheet comes from StateManager, while the log
                // bean below still uses the presenter's pageName.
                val topPageName = StateManager.getInstance().topPageName ?: ""
                ShareManager2.showPlayDetailShare(
                        fragmentManager,
                        isReport,
                        isSelf,
                        topPageName,
                        true,
                        0,
                        params,
                        recoding.recording,
                        null,
                        true,
                        it
                )
            } else {
                val topPageName = StateManager.getInstance().topPageName ?: ""
                ShareManager2.showTweetShare(fragmentManager, it, topPageName, true, TweetTrendLogBean(pageName, index.toString(), model.grade, model.tweetBean?.rInfo, topicId), isShowRepost = true)
            }
        }
    }

    /**
     * posY and height are not read. With WhatsApp installed, a repost is first registered through
     * TweetShareManager behind a loading dialog and then shared to WhatsApp, and any other tweet
     * sends its recording straight to WhatsApp. Without WhatsApp the matching share sheet opens
     * instead. Nothing happens when there is no top activity.
     */
    override fun onPopupAnchored(posY: Int, height: Int, model: M, index: Int) {
        val ctx = StateManager.getInstance().topActivity ?: return
        // The branches that read tweetBean only run for non-repost types, so there it is simply
        // model.tweetBean.
        val tweetBean = if (model?.tweetBean?.tweetType == "repost") model?.tweetBean?.repost else model?.tweetBean
        if (WhatsAppChecker.isInstalled()) {
            if (model?.tweetBean?.tweetType == "repost") {
                val tweet = model?.tweetBean
                if (tweet != null) {
                    val tweetId = tweet.tweetId
                    if (tweetId != null) {
                        val shareParams = TweetShareManager.buildShareParams(tweet)
                        val progress = LoadingDialog(ctx)
                        // The dialog cannot be cancelled, so the user waits until onResult
                        // dismisses it.
                        progress.setCancelable(false)
                        progress.show()

                        // Inside this branch the type is always "repost", so the stage name comes
                        // from the reposted tweet's user.
                        val stageName = if (tweet.tweetType == "repost") {
                            tweet.repost?.user?.stageName
                        } else {
                            tweet.user?.stageName
                        }

                        TweetShareManager.shareTweet(tweetId, stageName, object : TweetShareManager.TweetShareListener {
                            // The WhatsApp share goes ahead whatever isSuccess is; the only check
                            // is that the activity is still alive.
                            override fun onResult(isSuccess: Boolean) {
                                progress.dismiss()
                                if (ctx.isActivityAlive()) {
                                    ShareManager2.shareTweet(ctx, tweetId, ShareType.TYPE_WHATSAPP.typeId, shareParams)
                                }
                            }
                        })
                    }
                }
            } else {
                tweetBean?.let {
                    // This return leaves onPopupAnchored entirely when the tweet has no recording.
                    val recoding = it.recoding ?: return
                    val shareParams = ShareManager.buildRecordingsShareParams(recoding)
                    ShareManager2.shareWhatsApp(ctx, shareParams)
                }
            }
        } else {
            if (model?.tweetBean?.tweetType == "repost") {
                model?.tweetBean?.let {
                    // Passes false where onMenuClicked and onShareClicked pass true.
                    ShareManager2.showTweetShare(fragmentManager, it, StateManager.getInstance().topPageName ?: "", false, TweetTrendLogBean(pageName, index.toString(), it.grade, it.rInfo))
                }
            } else {
                tweetBean?.let {
                    val recoding = it.recoding ?: return
                    val shareParams = ShareManager.buildRecordingsShareParams(recoding)
                    val showReport = recoding.userId == UserManager2.getCurrentUserId()
                    // Reads isPublic directly, without the isTrue() used in onMenuClicked.
                    val showDelete = !it.isPublic
                    ShareManager2.showPlayDetailShare(
                            fragmentManager,
                            showReport,
                            showDelete,
                            pageName ?: "",
                            true,
                            0,
                            shareParams,
                            recoding.recording,
                            null,
                            true
                    )
                }
            }
        }
    }

    //follow

    override fun onFollowed(userId: String?, params: Map<String, Any?>) {
        // A null or empty userId skips both the request and the follow log.
        if (!userId.isNullOrEmpty()) {
            val callback = object : ApiSubscriber<FollowResult>() {
                override fun onSuccess(model: FollowResult) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
                }

                override fun onFinish() {
                    // The log is written from onFinish rather than onSuccess, and params, userId,
                    // pageName and sourceName come from the enclosing call.
                    TrendLogger.logFollowData(params, userId, UserManager2.getCurrentUserId(), isReceivedValue(), pageName, sourceName)
                }

                override fun onApiError(code: Int, message: String?) {
                    // The server's message is shown when present; otherwise the generic
                    // follow-failure string is shown.
                    val str = if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message
                    ToastUtils.showShort(str)
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
                }
            }
            UserManager2.follow(followTag, userId).subscribe(callback)
            // Kept in disposables together with unfollow subscriptions.
            addDisposable(callback.disposable)
        }
    }

    /**
     * Unlike onFollowed, userId is not checked and is passed on as given; success shows no toast,
     * and onFinish logs through logFollowResult instead of logFollowData.
     */
    override fun onUnfollowed(userId: String?, params: Map<String, Any?>) {
        val unFollowCallback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {

            }

            override fun onFinish() {
                TrendLogger.logFollowResult(params, userId, UserManager2.getCurrentUserId(), isReceivedValue(), pageName, sourceName)
            }

            override fun onApiError(code: Int, message: String?) {
                val str = if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message
                ToastUtils.showShort(str)
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        UserManager2.unfollow(followTag, userId).subscribe(unFollowCallback)
        addDisposable(unFollowCallback.disposable)
    }

    //logger

    override fun onLiked(params: Map<String, Any?>) {
        // Logs under the fixed "sing" event and, unlike the other logging callbacks, without
        // pageName or sourceName.
        TrendLogger.logEvent("sing", params)
    }

    override fun onLikeToggled(isLike: Boolean, params: Map<String, Any?>) {
        TrendLogger.logLikeState(isLike, params, pageName, sourceName)
    }

    override fun onDetailClicked(params: Map<String, Any?>) {
        TrendLogger.logShare(params, pageName, sourceName)
    }

    override fun onDeleted(params: Map<String, Any?>) {
        TrendLogger.logComment(params, pageName, sourceName)
    }

    override fun onRecordingClicked(params: Map<String, Any?>) {
        // Checks installation by a package name taken from string resources, not through
        // WhatsAppChecker as onPopupAnchored does.
        val isAppInstalled = DeviceUtils.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp))
        TrendLogger.logRepostButton(params, isAppInstalled, pageName, sourceName)
    }

    override fun onStarted(params: Map<String, Any?>) {
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun onCardTagClicked(params: Map<String, Any?>, userId: String?) {
        TrendLogger.logUserName(params, userId, pageName, sourceName)
    }

    override fun onExposed(params: Map<String, Any?>) {
        TrendLogger.logCover(params, pageName, sourceName)
    }

    override fun onTagClicked(params: Map<String, Any?>, userId: String?) {
        TrendLogger.logUserAvatar(params, userId, pageName, sourceName)
    }

    override fun onCardShared(params: Map<String, Any?>, obj: String) {
        TrendLogger.logDataWithObj(params, pageName, sourceName, obj)
    }

    private fun openProfile(ctx: Context, userId: String?) {
        var log: LogRecordBean? = null
        // Only a context implementing LogParams supplies page and source; otherwise the profile
        // opens with a null log.
        if (ctx is LogParams) {
            log = LogRecordBean(ctx.page, ctx.source, 0)
        }
        ActivityJumpUtil.openProfileWithLog(ctx, userId, log)
    }

    /**
     * openOperationArea is 0 from onRepostClicked and onCardRepostClicked and 2 from
     * onCardClicked. Null recordings make the call a no-op.
     */
    private fun playRecordings(recordings: Recordings?, openOperationArea: Int, dataSource: TweetTrendLogBean?) {
        if (recordings == null) return

        // Extras carry this presenter's page and source and are marked as recommended from the
        // network before the log bean is attached.
        val extras = PlayExtras.createFromLog(LogRecordBean.obtain(pageName, sourceName))
        extras.setRecommendFromNet(true)
        extras.setAutoOpenOperationArea(openOperationArea)
        extras.setDataSource(dataSource)

        PlayerFacade.playSingle(recordings,
                extras,
                sourceName)
    }

    private fun openRecordingMenu(ctx: Context, model: M, position: Int) {
        // Null names become empty strings and are captured here, so the LogParams below always
        // returns non-null values.
        val page = pageName ?: ""
        val source = sourceName ?: ""
        // The index passed is position minus one, so adapter position 3 becomes 2 and position 0
        // becomes -1.
        RecordingActions.showRecordingMenu(ctx, model.theMusic?.recordings, (position - 1), object : LogParams {
            override fun getPage(): String? {
                return page
            }

            override fun getSource(): String? {
                return source
            }
        })
    }

    private fun addDisposable(disposable: Disposable) {
        // Created on first use, so a presenter that never follows or unfollows keeps no composite.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }
}
