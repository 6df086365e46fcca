/*
 * Turns taps and impressions on trend video cards into navigation, dialogs, network requests and
 * log events by implementing TrendVideoPresenter.TrendInteraction. Most click methods pick a tweet
 * from the VideoTweetViewModel and build a TweetTrendLogBean from pageName and the adapter
 * position as a string. They then hand off to ActivityJumpUtil, ShareManager2, a dialog class or
 * UrlRouter. Logging callbacks pass their params straight to TrendLogger with pageName and
 * sourceName. Follow and unfollow requests report through ApiSubscriber callbacks whose
 * subscriptions are kept in a lazily created CompositeDisposable.
 */
package com.lorrenia.quasato.trend.action

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter4.TrendVideoPresenter
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.BgmAggregateActivity
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.share.ui.DownloadShareFileDialog
import com.lorrenia.quasato.share.ui.ShareVideoSwitchDialogFragment
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.trend.decor.TrendCloseTweetDialog
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * followTag is passed unchanged to both UserManager2.followUser and UserManager2.unfollowUser;
 * fragmentManager may be null and is passed as given to the share and close-tweet dialogs.
 */
class TrendActionHandler(pageName: String?, sourceName: String?, private val followTag: String, private val httpClient: ApiClient, private val fragmentManager: FragmentManager?) : TrendVideoPresenter.TrendInteraction {

    private var pageName: String? = ""
    private var sourceName: String? = ""
    /**
     * The constructor arguments replace the empty defaults, so pageName and sourceName can end up
     * null; the share paths therefore fall back to an empty string.
     */
    init {
        this.pageName = pageName
        this.sourceName = sourceName
    }
    /**
     * Stays null until the first follow or unfollow request, when addDisposable creates it.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Sends a dislike only when the model has a tweetId, with grade defaulting to 0;
     * SilentTweetCallback ignores every outcome, so the user gets no feedback.
     */
    override fun onCloseClick(ctx: Context, model: VideoTweetViewModel) {
        model?.tweetId?.let { id ->
            TweetApi.dislikeTweet(id, model?.grade ?: 0)
                    .subscribe(SilentTweetCallback())
        }
    }

    override fun onNameClick(ctx: Context, userId: String?) {
        routeToUserProfile(ctx, userId)
    }

    /**
     * For a repost the reposted tweet is opened, wrapped in the outer model's container id and
     * type. topicId is set only when ctx is a TopicDetailActivity and is null otherwise.
     */
    override fun openOriginDetail(ctx: Context, model: VideoTweetViewModel, index: Int, options: Bundle?) {
        val tweet = model?.repost?.tweetBean ?: model?.tweetBean
        val tweetId = tweet?.tweetId
        if (!tweetId.isNullOrBlank()) {
            val container = TweetContainerBean(model?.containerId, model?.containerType, tweet)
            val topicId = (ctx as? TopicDetailActivity)?.topicId
            ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetId, container, false, TweetTrendLogBean(pageName, index.toString(), model?.grade, model?.rInfo, topicId), options)
        }
    }

    override fun onAvatarClick(ctx: Context, userId: String?) {
        routeToUserProfile(ctx, userId)
    }

    /**
     * Returns without showing anything when the model or its tweetBean is null.
     */
    override fun onCloseTweetClick(ctx: Context, model: VideoTweetViewModel) {
        TrendCloseTweetDialog.showDialog(fragmentManager, (model ?: return)?.tweetBean ?: return, pageName)
    }

    override fun onBgmClick(ctx: Context, soundId: Long) {
        BgmAggregateActivity.LAUNCHER.launch(ctx, soundId)
    }

    override fun onCardClick(params: Map<String, Any>, source: String) {
        TrendLogger.logDataWithObj(params, pageName, sourceName, source)
    }

    override fun onDownloadClick(model: VideoTweetViewModel, index: Int, logParams: Map<String, Any>, downloadListener: DownloadShareFileDialog.DownloadCallback?) {
        // Without a fragment manager the download dialog cannot be shown, so the click is dropped
        // silently.
        val supportFragmentManager = fragmentManager ?: return
        // For a repost the files to download belong to the reposted tweet
        val containFileTweetBean = if (model?.tweetBean?.tweetType == "repost") model?.tweetBean?.repost else model?.tweetBean
        // Null media URLs are dropped and a tweet without videos yields an empty list. The log
        // bean takes grade and rInfo from the tweet that owns the files, and it carries no
        // topicId.
        DownloadShareFileDialog.newInstance(
            containFileTweetBean?.tweetId,
            containFileTweetBean?.user?.stageName,
            containFileTweetBean?.videos?.mapNotNull { it.mediaUrl } ?: listOf(),
            downloadListener,
            true,
            TweetTrendLogBean(pageName,
                index.toString(),
                containFileTweetBean?.grade,
                containFileTweetBean?.rInfo),
            logParams,
            pageName
        )?.let {
            // The dialog is tagged with its simple class name.
            it.showDialogAllowingStateLoss(supportFragmentManager, DownloadShareFileDialog::class.java.simpleName)
        }

    }

    /**
     * A null userId sends no request and logs nothing.
     */
    override fun onFollowClick(userId: String?, params: Map<String, Any>) {
        userId ?: return
        val followCallback = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
            }

            override fun onApiError(code: Int, message: String?) {
                // Prefers the server message and uses the generic follow_fail text when it is null
                // or empty.
                ToastUtils.showShort(message.takeIf { !it.isNullOrEmpty() }
                        ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onFinish() {
                // Logging happens here rather than in onSuccess, so the attempt is logged
                // whichever result callback ran, with isReceivedValue() from the subscriber.
                TrendLogger.logFollowData(params, userId, UserManager2.getCurrentUserId(), isReceivedValue(), pageName, sourceName)
            }
        }
        UserManager2.followUser(followTag, userId)
                .subscribe(followCallback)
        // The disposable is read after subscribe so the subscription is tracked together with any
        // others in disposables.
        addDisposable(followCallback.disposable)
    }

    override fun onCommentClick(params: Map<String, Any>) {
        TrendLogger.logComment(params, pageName, sourceName)
    }

    override fun onDownloadLog(params: Map<String, Any>) {
        TrendLogger.logDownload(params, pageName, sourceName)
    }

    /**
     * Unlike onFollowClick, this sends no log event and shows no toast on success.
     */
    override fun unfollowUser(userId: String?) {
        userId ?: return
        val unFollowCallback = UnfollowCallback()
        UserManager2.unfollowUser(followTag, userId)
                .subscribe(unFollowCallback)
        addDisposable(unFollowCallback.disposable)
    }

    override fun onLikeChanged(isLike: Boolean, params: Map<String, Any>) {
        TrendLogger.logLikeState(isLike, params, pageName, sourceName)
    }

    override fun onHeartLike(heartViewControl: HeartLikeHandler, model: VideoTweetViewModel) {
        // The model is cast to TweetViewModel for HeartLikeHandler; a null model returns first.
        heartViewControl.likeTweet((model ?: return) as TweetViewModel, pageName, sourceName)
    }

    /**
     * Uses the outer model's tweetId, not the reposted one. A repost opens its tweetBean directly
     * with true as the flag and no container, while other types are wrapped in a
     * TweetContainerBean and pass false.
     */
    override fun openComment(ctx: Context, model: VideoTweetViewModel, adapterPosition: Int) {
        val id = model?.tweetId
        if (model != null && !id.isNullOrBlank()) {
            val topicId = (ctx as? TopicDetailActivity)?.topicId
            when (model.tweetType) {
                "repost" -> {
                    ActivityJumpUtil.openTweetBeanDetail(ctx, id, model.tweetBean, true, TweetTrendLogBean(pageName, adapterPosition.toString(), model.grade, model.rInfo, topicId))
                }
                else -> {
                    val container = TweetContainerBean(model.containerId, model.containerType, model.tweetBean)
                    ActivityJumpUtil.openTweetDetail(ctx, id, container, false, TweetTrendLogBean(pageName, adapterPosition.toString(), model.grade, model.rInfo, topicId))
                }
            }
        }
    }

    /**
     * Resolves the tweet exactly as openOriginDetail does: the reposted tweet when there is one,
     * otherwise the model's own.
     */
    override fun openFromCover(ctx: Context, model: VideoTweetViewModel, index: Int, options: Bundle?) {
        val tweet = model?.repost?.tweetBean ?: model?.tweetBean
        val tweetId = tweet?.tweetId
        if (!tweetId.isNullOrBlank()) {
            val container = TweetContainerBean(model?.containerId, model?.containerType, tweet)
            val topicId = (ctx as? TopicDetailActivity)?.topicId
            ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetId, container, false, TweetTrendLogBean(pageName, index.toString(), model?.grade, model?.rInfo, topicId), options)
        }
    }

    override fun onMoreLog(params: Map<String, Any>) {
        TrendLogger.logShare(params, pageName, sourceName)
    }

    /**
     * Always opens the outer tweet, even for a repost, and requires a non-null model with a
     * non-blank tweetId.
     */
    override fun openDetail(ctx: Context, model: VideoTweetViewModel, index: Int, options: Bundle?) {
        val tweetId = model?.tweetId
        if (model != null && !tweetId.isNullOrBlank()) {
            val container = TweetContainerBean(model.containerId, model.containerType, model.tweetBean)
            val topicId = (ctx as? TopicDetailActivity)?.topicId
            ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetId, container, false, TweetTrendLogBean(pageName, index.toString(), model.grade, model.rInfo, topicId), options)
        }
    }

    override fun onMoreClick(model: VideoTweetViewModel, adapterPosition: Int) {
        // A null valid flag counts as valid. For example, a plain tweet with valid = null and no
        // repost passes, but valid = false on either the tweet or its repost blocks the share
        // sheet.
        if ((model?.tweetBean?.valid != false) && (model?.tweetBean?.repost?.valid != false) && model != null) {
            ShareManager2.showTweetShare(fragmentManager, model?.tweetBean ?: return,
                    pageName ?: "", true,
                    TweetTrendLogBean(pageName, adapterPosition.toString(), model?.tweetBean?.grade, model?.tweetBean?.rInfo), true, true)
        }
    }

    override fun onShareClick(model: VideoTweetViewModel, adapterPosition: Int) {
        showShareMenu(model, true, adapterPosition)
    }

    override fun showSharePopup(posY: Int, height: Int, model: VideoTweetViewModel, adapterPosition: Int) {
        // With WhatsApp available, the switch dialog is positioned using posY and height, provided
        // neither the tweet nor its repost is marked invalid.
        if (WhatsAppChecker.isAvailable()) {
            if ((model?.tweetBean?.valid != false) && (model?.tweetBean?.repost?.valid != false) && model != null) {
                model.tweetBean?.let {
                    ShareVideoSwitchDialogFragment.show(fragmentManager, posY, height, it,
                            model as TweetViewModel,
                            pageName, TweetTrendLogBean(pageName, adapterPosition.toString(), it.grade, it.rInfo, null))
                }
            }
        } else {
            // Without WhatsApp, the plain share sheet opens with no validity check. It takes its
            // page name from StateManager's top page and disables the extra functions.
            model?.tweetBean?.let {
                ShareManager2.showTweetShare(fragmentManager, it,
                        StateManager.getInstance().topPageName ?: "", false,
                        TweetTrendLogBean(pageName, adapterPosition.toString(), it.grade, it.rInfo, null))
            }
        }
    }

    /**
     * Shared by onShareClick with needMoreFunction true. It skips the validity check that
     * onMoreClick applies and does nothing when the model or its tweetBean is null.
     */
    private fun showShareMenu(model: VideoTweetViewModel?, needMoreFunction: Boolean, index: Int) {
        model?.tweetBean?.let {
            ShareManager2.showTweetShare(fragmentManager, it, pageName ?: "", needMoreFunction,
                    TweetTrendLogBean(pageName, index.toString(), it.grade, it.rInfo, null), true, true)
        }
    }

    /**
     * Used by both name and avatar clicks; a null userId is passed to DeepLinks.profileInfo as is.
     */
    private fun routeToUserProfile(ctx: Context, userId: String?) {
        UrlRouter.openUrl(ctx, DeepLinks.profileInfo(userId))
    }

    override fun onImpression(params: Map<String, Any>) {
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun onTopicClick(ctx: Context, url: String?) {
        // Null or blank topic URLs are ignored.
        if (!url.isNullOrBlank()) {
            UrlRouter.openUrl(ctx, url)
        }
    }

    /**
     * Creates the composite on first use, so callers need not check for null.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    /**
     * Discards every result of the dislike request, so failures are not reported.
     */
    class SilentTweetCallback : ApiSubscriber<ApiResponse>() {
        override fun onFinish() {
        }

        override fun onSuccess(model: ApiResponse?) {
        }

        override fun onNetworkError() {
        }

        override fun onApiError(code: Int, message: String?) {
        }
    }

    /**
     * Only failures are shown, using the same messages as the follow callback; success and finish
     * are silent.
     */
    class UnfollowCallback : ApiSubscriber<ApiResponse>() {
        override fun onFinish() {
        }

        override fun onSuccess(model: ApiResponse) {
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message.takeIf { !it.isNullOrEmpty() }
                    ?: ResourceUtils.getString(R.string.follow_fail))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
        }
    }
}
