/*
 * Turns the user actions raised by tweet image cards in a trend feed into navigation, follow
 * requests, dialogs, share flows and log calls. The constructor supplies the page and source names
 * that go into each log bean and logger call, the tag sent with follow and unfollow requests, and
 * an optional fragment manager that is handed to every dialog and share sheet. Follow and unfollow
 * subscriptions are kept in a composite that is created on first use; the request made from a card
 * click is not added to it. The like-count path chains three steps: a loading dialog, a share
 * call, then a download dialog, and it checks that the activity is still alive before the last
 * step.
 */
package com.lorrenia.quasato.trend.action

import android.os.Bundle
import android.content.Context
import android.support.v4.app.FragmentManager
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.DownloadShareFileDialog
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.adapter4.TweetImageAdapter
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.decor.TrendCloseTweetDialog
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class TrendActionPresenter(
    private var pageName: String?,
    private var sourceName: String?,
    private val followTag: String,
    private val httpClient: ApiClient,
    private val fragmentManager: FragmentManager?
) : TweetImageAdapter.TweetActionListener {

    /**
     * Stays null until the first follow or unfollow subscription goes through addSafe.
     */
    private var disposables: CompositeDisposable? = null

    override fun onImageTransition(
        ctx: Context,
        model: TrendImageTweetViewModel,
        index: Int,
        options: Bundle?
    ) {
        // A null or blank id returns here, so the !! assertion below cannot fail on the id.
        if (model?.tweetId.isNullOrBlank()) return
        // The index is logged as a string, so position 3 becomes "3". The topic id is present only
        // when ctx is a TopicDetailActivity and is null otherwise.
        ActivityJumpUtil.openTweetDetailWithOptions(
            ctx,
            model?.tweetId!!,
            TweetContainerBean(model.containerId, model.containerType, model.tweetBean),
            false,
            TweetTrendLogBean(
                pageName,
                index.toString(),
                model.tweetBean?.grade,
                model.tweetBean?.rInfo,
                (ctx as? TopicDetailActivity)?.topicId
            ),
            options
        )
    }

    override fun onOriginTransition(
        ctx: Context,
        model: TrendImageTweetViewModel,
        index: Int,
        options: Bundle?
    ) {
        val repostTweet = model?.repost?.tweetBean
        // When the model wraps a repost, the inner tweet is used, so the detail page shows the
        // original post. The container still takes the outer model's id and type.
        val tweet = if (model != null && repostTweet != null) repostTweet else model?.tweetBean
        if (tweet?.tweetId.isNullOrBlank()) return
        ActivityJumpUtil.openTweetDetailWithOptions(
            ctx,
            tweet?.tweetId!!,
            TweetContainerBean(model?.containerId, model?.containerType, tweet),
            false,
            TweetTrendLogBean(
                pageName,
                index.toString(),
                tweet.grade,
                tweet.rInfo,
                (ctx as? TopicDetailActivity)?.topicId
            ),
            options
        )
    }

    override fun onImageClick(ctx: Context, model: TrendImageTweetViewModel, index: Int) {
        // A repost carries its images on the inner tweet, so the inner tweet is picked here. This
        // check reads the model's tweetType.
        val tweet = if (model?.tweetType == "repost") {
            model.tweetBean?.repost
        } else {
            model?.tweetBean
        }
        val topicId = (ctx as? TopicDetailActivity)?.topicId
        // If the chosen tweet has no image list, no preview opens. Images with a null url are
        // dropped, and index is passed on as the starting position.
        tweet?.images?.let {
            PreviewActivity.start(
                ctx,
                it.mapNotNull { image -> image.url },
                index,
                tweet.user?.stageName,
                tweet,
                TweetTrendLogBean(pageName, index.toString(), tweet.grade, tweet.rInfo, topicId)
            )
        }
    }

    /**
     * Both user-name and avatar taps go to the same profile deep link through openUserLink.
     */
    override fun onUserClick(ctx: Context, userId: String?) {
        openUserLink(ctx, userId)
    }

    override fun onAvatarClick(ctx: Context, userId: String?) {
        openUserLink(ctx, userId)
    }

    override fun onFollow(
        userId: String?,
        params: Map<String, Any?>
    ) {

        // A null userId does nothing: no request is sent and no toast is shown.
        userId?.let {
            val followCallback = object : ApiSubscriber<FollowResult>() {
                override fun onSuccess(model: FollowResult) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
                }

                override fun onFinish() {
                    // The follow log is written in onFinish rather than onSuccess. It passes
                    // isReceivedValue() along with the target and current user ids.
                    TrendLogger.logFollowData(
                        params,
                        userId,
                        UserManager2.getCurrentUserId(),
                        isReceivedValue(),
                        pageName,
                        sourceName
                    )
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onApiError(code: Int, message: String?) {
                    // The server message is shown when it is present. An empty or null message
                    // falls back to the generic follow_fail string.
                    ToastUtils.showShort(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                }

            }
            UserManager2
                .followUser(followTag, it)
                .subscribe(followCallback)
            // Stores the subscription in the shared composite; addSafe creates the composite if it
            // does not exist yet.
            followCallback.disposable.addSafe()
        }
    }

    override fun onUnfollow(
        userId: String?
    ) {
        userId?.let {
            // Success and finish do nothing here. Only network and API errors reach the user, and
            // API errors reuse the follow_fail text.
            val unFollowCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(model: ApiResponse) {
                }

                override fun onFinish() {
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onApiError(code: Int, message: String?) {
                    ToastUtils.showShort(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                }

            }
            UserManager2
                .unfollowUser(followTag, it)
                .subscribe(unFollowCallback)
            unFollowCallback.disposable.addSafe()
        }
    }

    override fun onLikeClick(heartViewControl: HeartLikeHandler, model: TrendImageTweetViewModel) {
        // The like action is handed to the heart handler together with this presenter's page and
        // source names.
        model?.let { heartViewControl.likeTweet(model, pageName, sourceName) }
    }

    override fun onCloseTweetClick(ctx: Context, model: TrendImageTweetViewModel) {
        model?.tweetBean?.let {
            // fragmentManager is passed to the dialog as is, even when it is null.
            TrendCloseTweetDialog.showDialog(fragmentManager, it, pageName)
        }
    }

    override fun onOriginClick(ctx: Context, model: TrendImageTweetViewModel, index: Int) {
        if (model?.tweetId.isNullOrBlank()) return
        // Unlike onImageTransition, this calls openTweetBeanDetail with flag true and no
        // transition options. The grade comes from the model, not from tweetBean.
        ActivityJumpUtil.openTweetBeanDetail(
            ctx,
            model?.tweetId!!,
            model.tweetBean,
            true,
            TweetTrendLogBean(
                pageName,
                index.toString(),
                model.grade,
                model.tweetBean?.rInfo,
                (ctx as? TopicDetailActivity)?.topicId
            )
        )
    }

    override fun onDownloadClick(model: TrendImageTweetViewModel, index: Int, logParams: Map<String, Any?>, downloadListener: DownloadShareFileDialog.DownloadCallback) {
        // Without a fragment manager, no dialog can be shown and the call does nothing.
        fragmentManager?.let { manager ->
            val tweet = if (model?.tweetBean?.tweetType == "repost") {
                model.tweetBean?.repost
            } else {
                model?.tweetBean
            }
            // A tweet with no images still opens the dialog, with an empty path list.
            val paths = tweet?.images?.mapNotNull { it.url } ?: listOf()
            val dialog = DownloadShareFileDialog.newInstance(
                model?.tweetId,
                tweet?.user?.stageName,
                paths,
                downloadListener,
                showCancelButton = true,
                dataSource = TweetTrendLogBean(
                    pageName,
                    index.toString(),
                    tweet?.grade,
                    model?.rInfo
                ),
                logParams = logParams as Map<String, Any>,
                page = pageName
            )
            // The class's simple name is used as the fragment tag.
            dialog?.showDialogAllowingStateLoss(manager, DownloadShareFileDialog::class.java.simpleName)
        }
    }

    override fun onCardClick(ctx: Context, model: TrendImageTweetViewModel) {
        model?.tweetId?.let {
            // A null grade is sent as 0. Every callback is empty, so the result is ignored.
            TweetApi.dislikeTweet(it, model.grade ?: 0)
                .subscribe(object : ApiSubscriber<ApiResponse>() {

                    override fun onNetworkError() {
                    }

                    override fun onFinish() {

                    }

                    override fun onSuccess(model: ApiResponse) {

                    }

                    override fun onApiError(code: Int, message: String?) {

                    }
                })
        }

    }

    override fun onLikeCountClick(posY: Int, height: Int, model: TrendImageTweetViewModel, index: Int, logParams: Map<String, Any?>) {
        // With WhatsApp installed, the images are downloaded and shared straight to WhatsApp.
        // Otherwise the general share sheet opens.
        if (WhatsAppChecker.isWhatsAppInstalled()) {
            val activity = StateManager.getInstance().topActivity
            // The loading dialog needs the top activity. If there is none, or if the fragment
            // manager, tweet or tweet id is missing, nothing happens.
            if (activity != null) {
                fragmentManager?.let { manager ->
                    model?.tweetBean?.let { tweetBean ->
                        tweetBean.tweetId?.let { tweetId ->
                            val shareParams = TweetShareManager.buildShareParams(tweetBean)
                            //download
                            val tweet = if (tweetBean.tweetType == "repost") {
                                tweetBean?.repost
                            } else {
                                tweetBean
                            }
                            val paths = tweet?.images?.mapNotNull { it.url } ?: listOf()

                            val dialog = LoadingDialog(activity)
                            // The dialog cannot be cancelled, so it stays open until onResult
                            // dismisses it.
                            dialog.setCancelable(false)
                            dialog.show()

                            // For a repost, the shared stage name is the inner tweet's author.
                            // Otherwise it is the outer author.
                            TweetShareManager.shareTweet(tweetId, if (tweetBean.tweetType == "repost") {
                                tweetBean.repost?.user?.stageName
                            } else {
                                tweetBean.user?.stageName
                            }, object : TweetShareManager.TweetShareListener {
                                override fun onResult(success: Boolean) {
                                    // The dialog is dismissed whatever the outcome, and the
                                    // success flag is not checked afterwards.
                                    dialog.dismiss()
                                    // The activity may have closed while the share call ran. The
                                    // download dialog opens only if the activity is still alive.
                                    if (activity.isActivityAlive()){
                                        val stageName = if (tweetBean.tweetType == "repost") {
                                            tweetBean.repost?.user?.stageName
                                        } else {
                                            tweetBean.user?.stageName
                                        }

                                        val dialog = DownloadShareFileDialog.newInstance(tweetBean.tweetId, stageName, paths, object :
                                            DownloadShareFileDialog.DownloadCallback {
                                            override fun onCancel() {

                                            }

                                            override fun onSuccess(cachePaths: List<String>) {
                                                // The cached file paths are added to the share
                                                // params' extra bundle, and then the tweet is shared
                                                // with the WhatsApp share type.
                                                shareParams.extra?.putStringArrayList("extra_key_files_path", ArrayList(cachePaths))
                                                ShareManager2.shareTweet(activity, tweetId, ShareType.TYPE_WHATSAPP.typeId, shareParams)
                                            }

                                            override fun onError(msg: String) {
                                                // A failed download shows share_fail formatted with
                                                // the WhatsApp name.
                                                ToastUtils.showShort(ResourceUtils.formatString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                                            }
                                        }, false,
                                            TweetTrendLogBean(pageName, index.toString(), tweet?.grade, model.rInfo),
                                            logParams = logParams as Map<String, Any>,
                                            page = pageName)
                                        dialog?.showDialogAllowingStateLoss(manager, DownloadShareFileDialog::class.java.simpleName)
                                    }
                                }
                            })
                        }
                    }
                }
            }
        } else {
            // This fallback uses the top page name, or "" when it is null, and passes false for
            // the extra functions.
            model?.tweetBean?.let { tweetBean ->
                ShareManager2.showTweetShare(fragmentManager, tweetBean, StateManager.getInstance().topPageName
                        ?: "", false, TweetTrendLogBean(pageName, index.toString(), tweetBean.grade, tweetBean.rInfo))
            }
        }
    }

    override fun onShareClick(model: TrendImageTweetViewModel, index: Int) {
        // A share tap opens the sheet with the extra functions turned on.
        showShareSheet(model, true,index)
    }

    override fun onRepostClick(model: TrendImageTweetViewModel, index: Int) {
        // Stops when the tweet or its repost is marked invalid. A null valid flag does not stop
        // it.
        if (model?.tweetBean?.valid == false || model?.tweetBean?.repost?.valid == false) return
        model?.tweetBean?.let { tweetBean ->
            ShareManager2.showTweetShare(fragmentManager, tweetBean, pageName ?: "", true,
                TweetTrendLogBean(pageName, index.toString(), tweetBean.grade, tweetBean.rInfo),
                isShowRepost = true, isCanDownload = true
            )
        }

    }

    /**
     * Shared by the share and repost entry points: a null pageName becomes "", and repost and
     * download are always offered.
     */
    private fun showShareSheet(model: TrendImageTweetViewModel?, isNeedMoreFunction: Boolean, index: Int) {
        model?.tweetBean?.let { tweetBean ->
            ShareManager2.showTweetShare(fragmentManager, tweetBean, pageName ?: "", isNeedMoreFunction,
                TweetTrendLogBean(pageName, index.toString(), tweetBean.grade, tweetBean.rInfo),
                isShowRepost = true, isCanDownload = true
            )
        }
    }


    private fun openUserLink(ctx: Context, userId: String?) {
        // userId is passed to DeepLinks as is, even when it is null.
        UrlRouter.openUrl(ctx, DeepLinks.profileInfo(userId))
    }

    /**
     * Each exposure and tracking callback below forwards its params to a TrendLogger method,
     * together with this presenter's page and source names.
     */
    override fun onExposure(params: Map<String, Any?>) {
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun onTrackEvent(params: Map<String, Any?>, event: String) {
        TrendLogger.logDataWithObj(params, pageName, sourceName, event)
    }

    override fun onLikeChanged(isLike: Boolean, params: Map<String, Any?>) {
        TrendLogger.logLikeState(isLike, params, pageName, sourceName)
    }

    override fun onCardExposure(params: Map<String, Any?>) {
        TrendLogger.logComment(params, pageName, sourceName)
    }

    override fun onCommentExposure(params: Map<String, Any?>) {
        TrendLogger.logDownload(params, pageName, sourceName)
    }

    override fun onLikeExposure(params: Map<String, Any?>) {
        TrendLogger.logShare(params, pageName, sourceName)
    }

    override fun onShareExposure(params: Map<String, Any?>) {
        TrendLogger.logClose(params, pageName, sourceName)
    }

    override fun onTopicClick(ctx: Context, url: String?) {
        url?.let {
            // A null or blank url opens nothing.
            if (it.isNotBlank()) {
                UrlRouter.openUrl(ctx, it)
            }
        }
    }

    /**
     * Creates the composite the first time it is needed, so every later call adds to the same
     * instance.
     */
    private fun Disposable.addSafe() {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(this)
    }
}
