/*
 * Handles the actions that trend feed tweet cards raise through TweetTextAdapter.TweetInteraction.
 * Each callback does one of four things: it opens a tweet detail or profile screen, sends a
 * follow, unfollow or dislike request, shows a share or close dialog, or passes an event to
 * TrendLogger tagged with pageName and sourceName. Tweet detail openings build a TweetTrendLogBean
 * from the page name, the card index as a string, the grade and rInfo, and the topic id when the
 * context is a TopicDetailActivity. Follow and unfollow subscriptions are collected in a
 * CompositeDisposable that is created on first use.
 */
package com.lorrenia.quasato.trend.action

import android.content.Context
import android.support.v4.app.FragmentManager
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.adapter4.TweetTextAdapter
import com.lorrenia.quasato.trend.bean.TrendPlainTweetViewModel
import com.lorrenia.quasato.trend.decor.TrendCloseTweetDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * followTag goes into every follow and unfollow request. fragmentManager may be null and is handed
 * unchanged to each dialog call.
 */
class TrendItemPresenter(private var pageName: String?,
                         private var sourceName: String?,
                         private val followTag: String,
                         private val httpClient: ApiClient,
                         private val fragmentManager: FragmentManager?)
    : TweetTextAdapter.TweetInteraction {

    /**
     * Stays null until addDisposable runs for the first follow or unfollow request.
     */
    private var disposables : CompositeDisposable? = null

    override fun onCardClick(ctx: Context, model: TrendPlainTweetViewModel, index: Int) {
        // A missing or blank tweet id opens nothing. Once this check passes, the !! below cannot
        // fail on the id's owner.
        if (model?.tweetId.isNullOrBlank()) return

        val tweetTrendLogBean = TweetTrendLogBean(pageName,
                index.toString(),
                model?.grade,
                model?.tweetBean?.rInfo,
                (ctx as? TopicDetailActivity)?.topicId)
        // The false flag is the only difference from onMoreMenuClick, which opens the same detail
        // with true. Example: the card at index 3 logs position "3".
        ActivityJumpUtil.openTweetBeanDetail(ctx, model!!.tweetId, model.tweetBean, false, tweetTrendLogBean)
    }

    /**
     * 打开被转发的推文详情，没有转发时打开推文本身
     */
    override fun onRepostClick(ctx: Context, model: TrendPlainTweetViewModel, index: Int) {
        // A repost card opens the inner reposted tweet. The logged grade and rInfo then come from
        // that inner tweet, not from the outer card.
        val tweetBean = model?.repost?.tweetBean ?: model?.tweetBean
        if (tweetBean?.tweetId.isNullOrBlank()) return
        val tweetTrendLogBean = TweetTrendLogBean(pageName,
                index.toString(),
                tweetBean?.grade,
                tweetBean?.rInfo,
                (ctx as? TopicDetailActivity)?.topicId)
        ActivityJumpUtil.openTweetBeanDetail(ctx, tweetBean?.tweetId, tweetBean, false, tweetTrendLogBean)
    }

    override fun onAvatarClick(ctx : Context , userId : String?) {
        openUserProfile(ctx , userId)
    }

    override fun onProfileClick(ctx : Context , userId : String?) {
        openUserProfile(ctx , userId)
    }

    /**
     * A null userId sends no request and logs nothing.
     */
    override fun onFollow(userId: String?, params: Map<String, Any>) {
        userId?.let {
            val followCallback = object : ApiSubscriber<FollowResult>() {
                override fun onSuccess(model: FollowResult) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
                }

                override fun onApiError(code: Int, message: String?) {
                    // Shows the server's message when one is present, and the follow_fail string
                    // when it is null or empty.
                    ToastUtils.showShort(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onFinish() {
                    // Logs the follow attempt with the current user's id. This sits in onFinish
                    // rather than onSuccess.
                    TrendLogger.logFollowData(params, userId, UserManager2.getCurrentUserId(), isReceivedValue, pageName, sourceName)
                }
            }
            UserManager2
                    .followUser(followTag, userId)
                    .subscribe(followCallback)
            // The subscription is kept in disposables together with the other follow requests.
            addDisposable(followCallback.disposable)
        }
    }

    /**
     * Only API errors give feedback here, through UnfollowCallback. Success and network errors
     * stay silent.
     */
    override fun onUnfollow(userId: String?) {
        userId?.let {
            val unFollowCallback = UnfollowCallback()
            UserManager2
                    .unfollowUser(followTag, userId)
                    .subscribe(unFollowCallback)
            addDisposable(unFollowCallback.disposable)
        }
    }

    override fun onLikeAnimation(heartViewControl: HeartLikeHandler, model: TrendPlainTweetViewModel) {
        // Hands the like gesture to the heart handler together with the page and source names, so
        // the handler can log it.
        model?.let { heartViewControl.likeTweet(it, pageName, sourceName) }
    }

    override fun onCommentClick(ctx: Context, model: TrendPlainTweetViewModel) {
        model?.tweetBean?.let {
            // Shows the close-tweet dialog, even though the callback is named for comments.
            // Nothing happens when the card has no tweetBean.
            TrendCloseTweetDialog.showDialog(fragmentManager, it, pageName)
        }
    }

    override fun onMoreClick(ctx: Context, model: TrendPlainTweetViewModel) {
        model?.tweetId?.let {
            // Sends a dislike and uses grade 0 when the card has none. NoopCallback ignores the
            // result, so the user sees no feedback.
            TweetApi.dislikeTweet(it, model.grade ?: 0).subscribe(NoopCallback())
        }
    }

    override fun onMoreMenuClick(ctx: Context, model: TrendPlainTweetViewModel, index: Int) {
        if (model?.tweetId.isNullOrBlank()) {
            return
        }

        val tweetTrendLogBean = TweetTrendLogBean(pageName,
                index.toString(),
                model?.grade,
                model?.tweetBean?.rInfo,
                (ctx as? TopicDetailActivity)?.topicId)
        ActivityJumpUtil.openTweetBeanDetail(ctx,
                model!!.tweetId,
                model.tweetBean,
                true,
                tweetTrendLogBean)
    }

    /**
     * Shares the tweet. When the card is a repost, the inner tweet is the one shared.
     */
    override fun onCommentAnimation(posY: Int, height: Int, model: TrendPlainTweetViewModel, index: Int) {

        // Example: a card whose tweetType is "repost" shares tweetBean.repost. Any other type
        // shares tweetBean itself.
        val shareTweetBean: TweetBean? = if (model?.tweetBean?.tweetType == "repost") {
            model.tweetBean?.repost
        } else {
            model?.tweetBean
        }

        if (WhatsAppChecker.isInstalled()) {
            val activity = StateManager.getInstance().topActivity
            if (activity != null && shareTweetBean != null) {
                // A tweet without an id ends here, before any dialog is built.
                val id = shareTweetBean.tweetId ?: return
                val params = TweetShareManager.buildShareParams(shareTweetBean)
                // The loading dialog cannot be cancelled. ShareProgressListener receives it
                // together with the id, the share params and the activity.
                val progress = LoadingDialog(activity)
                progress.setCancelable(false)
                // When the shared tweet is itself a repost, the stage name comes from its inner
                // tweet's user.
                val stageName = if (shareTweetBean.tweetType == "repost") {
                    shareTweetBean.repost?.user?.stageName
                } else {
                    shareTweetBean.user?.stageName
                }
                TweetShareManager.shareTweet(id, stageName, ShareProgressListener(progress, id, params, activity))
            }
        } else if (shareTweetBean != null) {
            // Fallback when WhatsAppChecker reports false. It uses the top page's name, or "" when
            // that is null, shows no extra functions, and builds a log bean without a topic id.
            val currentPageName = StateManager.getInstance().topPageName
            ShareManager2.showTweetShare(fragmentManager, shareTweetBean, currentPageName
                    ?: "", false, TweetTrendLogBean(pageName, index.toString(), shareTweetBean.grade, shareTweetBean.rInfo))
        }
    }

    override fun onLikeChanged(isLike: Boolean, params: Map<String, Any>) {
        TrendLogger.logLikeState(isLike, params, pageName, sourceName)
    }

    override fun onForwardClick(model: TrendPlainTweetViewModel, index: Int) {
        // Uses the same dialog as showShareDialog with the extra functions turned on.
        showShareDialog(model, true, index)
    }

    override fun onShareClick(model: TrendPlainTweetViewModel, index: Int) {
        // 推文或被转发的推文已失效时不分享
        if (model?.tweetBean?.valid != false &&
                model?.tweetBean?.repost?.valid != false) {
            model?.tweetBean?.let {
                ShareManager2.showTweetShare(fragmentManager, it, pageName
                        ?: "", true, TweetTrendLogBean(pageName, index.toString(), it.grade, it.rInfo), true)
            }
        }
    }

    override fun onImpression(params: Map<String, Any>) {
        // Each logging callback adds pageName and sourceName to the adapter's params.
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun onLogEvent(params: Map<String, Any>, obj: String) {
        TrendLogger.logDataWithObj(params, pageName, sourceName, obj)
    }

    override fun onDetailClick(params: Map<String, Any>) {
        // The logger method, not the callback name, decides which event is recorded. onDetailClick
        // goes to logComment, onCommentLog to logShare, and onTrackLog to logClose.
        TrendLogger.logComment(params, pageName, sourceName)
    }

    override fun onCommentLog(params: Map<String, Any>) {
        TrendLogger.logShare(params, pageName, sourceName)
    }

    override fun onTrackLog(params: Map<String, Any>) {
        TrendLogger.logClose(params, pageName, sourceName)
    }

    private fun showShareDialog(model: TrendPlainTweetViewModel?, isNeedMoreFunction: Boolean, index: Int) {
        // Returns without showing anything when the model or its tweetBean is null. A null
        // pageName becomes "".
        val tweetBean = model?.tweetBean ?: return
        ShareManager2.showTweetShare(fragmentManager, tweetBean, pageName
                ?: "", isNeedMoreFunction, TweetTrendLogBean(pageName, index.toString(), tweetBean.grade, tweetBean.rInfo))
    }


    private fun openUserProfile(ctx : Context , userId : String?) {
        // userId is passed to DeepLinks.profileInfo as is, null included.
        UrlRouter.openUrl(ctx, DeepLinks.profileInfo(userId))
    }

    /**
     * 取消关注用户的callback
     */
    class UnfollowCallback : ApiSubscriber<ApiResponse>() {

        /**
         * Success needs no UI, because the unfollow is not confirmed to the user.
         */
        override fun onSuccess(model: ApiResponse) {
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
        }

        override fun onNetworkError() {
        }

        override fun onFinish() {
        }
    }

    /**
     * Swallows every outcome. Used for the dislike request, whose result is never shown.
     */
    class NoopCallback : ApiSubscriber<ApiResponse>() {

        override fun onSuccess(model: ApiResponse?) {
        }

        override fun onApiError(code: Int, message: String?) {
        }

        override fun onNetworkError() {
        }

        override fun onFinish() {
        }
    }

    private fun addDisposable(disposable : Disposable) {
        // Creates the container on first use, so a presenter that never follows or unfollows never
        // allocates one.
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(disposable)
    }
}
