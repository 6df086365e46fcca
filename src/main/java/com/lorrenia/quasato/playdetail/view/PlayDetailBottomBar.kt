/*
 * Builds the action bar at the bottom of a play detail page, which serves either a recording or a
 * picture depending on the type given to setBottomBarType. The host sets the type first, then
 * passes data through setMediaSrcEntity or setPictureDetailModel, which refresh the comment,
 * heart, button and gift views from that data. Each button click first asks the optional listener
 * whether to intercept, then shares, likes, opens comments, toggles a favorite or logs a gift;
 * favorites go through PictureApi, and comment actions post events on the app EventBus. Four bus
 * subscriptions opened in init keep comment visibility, comment count and the favorite icon in
 * step with other screens, and release must dispose them along with pending favorite requests and
 * the share tip popup.
 */
package com.lorrenia.quasato.playdetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.quasato.app.DimenUtils
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.comment.input.entity.CommentCommonEvent
import com.lorrenia.quasato.comment.input.entity.CommentStatusEvent
import com.lorrenia.quasato.comment.input.entity.EntityHolder
import com.lorrenia.quasato.comment.input.entity.PictureCommentEvent
import com.lorrenia.quasato.comment.input.entity.PictureInputClickEvent
import com.lorrenia.quasato.event.CommentImageEvent
import com.lorrenia.quasato.lofter.detail.event.CommentActionEvent
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.interaction.picture.PictureFavoriteEvent
import com.lorrenia.quasato.interaction.picture.PictureStatus
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.playdetail.RecordingGiftPresenter
import com.lorrenia.quasato.playdetail.event.CommentScrollEvent
import com.lorrenia.quasato.share.PictureShareManager
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.view.animView.CommentViewControl
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 播放详情页面底部的控制条
 *
 */
class PlayDetailBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Type codes chosen by setBottomBarType; both recording codes share every branch except that
     * TYPE_USER_RECORDING never gets the share tip in maybeShowShareTips.
     */
    companion object {
        const val TYPE_RECORDING = 0 //录音
        const val TYPE_PICTURE = 1 //图片
        const val TYPE_USER_RECORDING = 2 //用户录音
        /**
         * Server error codes for which the favorite callbacks show the server's own message
         * instead of the generic failure text.
         */
        private const val ERROR_CODE_SIGN = 201004
        private const val ERROR_CODE_UNLOGIN = 201003
        /**
         * One day in milliseconds, 24*60*60*1000 = 86,400,000, the minimum gap between two share
         * tips.
         */
        private const val ONE_DAY = 24 * 60 * 60 * 1000L
    }

    /**
     * Data for the recording types; read by every recording branch and compared against incoming
     * comment status events.
     */
    private var mediaSrcEntity: PlaybackMedia? = null
    /**
     * Data for TYPE_PICTURE; the bus handlers also write the comment count and favorite flag back
     * into its pictureModel, so later reads see the updated values.
     */
    private var pictureDetailModel: PictureDetailModel? = null
    private val mShareView: View by findView(R.id.player_act_share)
    private val heartView: HeartView by findView(R.id.player_act_like)
    private val giftTipsView: View by findView(R.id.player_act_gift_image_tips)
    private val giftView: View by findView(R.id.player_act_gift)
    private val giftIv: ImageView by findView(R.id.player_act_gift_image)
    private val commentIv: ImageView by findView(R.id.player_act_start_comment_iv)
    private val commentLayout: ViewGroup by findView(R.id.player_act_start_comment)
    private val commentText: TextView by findView(R.id.player_act_start_comment_text)
    private val singBt: Button by findView(R.id.player_act_sing)
    /**
     * Stays TYPE_RECORDING (0) until setBottomBarType is called.
     */
    private var bottomBarType = 0
    private val favView: ImageView by findView(R.id.player_act_fav)
    /**
     * Only read to check whether its gift panel is showing, which blocks the share tip.
     */
    var giftViewController: RecordingGiftPresenter? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Cleared once a tip is shown, so each bar shows at most one share tip until
     * setIsPopEnable(true) is called again.
     */
    private var isPopEnable = true
    /**
     * Schedules the delayed tip dismissal; release nulls it, after which no dismissal is queued.
     */
    private var handler: Handler? = Handler()
    private var clickListener: PlayDetailBottomBarListener? = null
    /**
     * Passed to like requests as the page name; empty until setCurrentPageName is called.
     */
    private var currentPageName: String = ""
    private var heartAnimController: HeartLikeHandler? = null
    /**
     * Held so that release can dispose the request in flight; each postFavorite call overwrites
     * the matching field.
     */
    private var favoriteCallback: ApiSubscriber<ApiResponse>? = null
    private var unfavoriteCallback: ApiSubscriber<ApiResponse>? = null

    /**
     * 评论控制器
     */
    var commentViewControl: CommentViewControl? = null
        private set
    /**
     * Bus subscriptions opened in init and disposed in release.
     */
    private var commentStatusSubscription: Disposable? = null
    private var pictureStatusSubscription: Disposable? = null
    private var commentCountSubscription: Disposable? = null
    private var favSubscription: Disposable? = null

    /**
     * Callbacks for the host. Each intercept method runs before the bar's own action for that
     * button, and returning true skips the action.
     */
    interface PlayDetailBottomBarListener {

        /**
         * Called from logGiftClick when a gift click on a recording is logged.
         */
        fun onGiftSent()

        fun interceptShare(): Boolean

        fun interceptLike(): Boolean

        fun interceptGift(): Boolean

        fun interceptComment(): Boolean

        fun interceptFavorite(): Boolean

        /**
         * The sing button has no action of its own; its click goes only to the listener.
         */
        fun onSingClicked()
    }

    /**
     * Inflation comes first because the view properties look up ids in this inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_player_detail_activity_control, this, true)
        // Like clicks are handed to this handler; only a synced like with value true leads to a
        // share tip attempt.
        heartAnimController = HeartLikeHandler(heartView, object : HeartLikeHandler.LikeCallback {
            override fun onLikeChanged(isLike: Boolean) {

            }

            override fun onLikeRollback(isLike: Boolean) {
            }

            override fun onLikeSynced(isLike: Boolean) {
                if (isLike) {
                    maybeShowShareTips()
                }
            }
        })
        // Requires the view's context to be an Activity, or this cast throws.
        commentViewControl = CommentViewControl(context as Activity, commentLayout, commentText)

        // Hides the comment entry when a status event for the current recording carries
        // commentStatus 1 and shows it for any other value; events for other recordings are
        // ignored.
        commentStatusSubscription = EventBus.getInstance().toObservable(CommentStatusEvent::class.java).compose(CacheTransformers.ioMainTransformer<CommentStatusEvent>()).subscribe(
                Consumer<CommentStatusEvent> { commentStatusEvent ->
                    if (mediaSrcEntity != null && mediaSrcEntity?.getRecordingId() == commentStatusEvent.recordingId) {
                        if (commentStatusEvent.commentStatus == 1) {
                            commentLayout.visibility = View.GONE
                        } else {
                            commentLayout.visibility = View.VISIBLE
                        }
                    }
                })
        // Same rule for pictures: status 1 for the current picture id hides the comment entry, and
        // any other value shows it.
        pictureStatusSubscription = EventBus.getInstance().toObservable(PictureStatus::class.java).compose(CacheTransformers.ioMainTransformer<PictureStatus>()).subscribe(
                Consumer<PictureStatus> { commentStatusEvent ->
                        if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.id == commentStatusEvent.pictureId) {
                            if (commentStatusEvent.status == 1) {
                                commentLayout.visibility = View.GONE
                            } else {
                                commentLayout.visibility = View.VISIBLE
                            }

                        }
                    })
        // Keeps the local comment count in step with comments added or removed elsewhere for the
        // current picture.
        commentCountSubscription = EventBus.getInstance().toObservable(CommentImageEvent::class.java).compose(CacheTransformers.ioMainTransformer<CommentImageEvent>()).subscribe(
                Consumer<CommentImageEvent> { event ->
                    if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.id == event.imageId) {
                        // Type 1 adds one comment and type 2 removes one, clamped at zero, so a
                        // count of 0 with a type 2 event stays 0; other types change nothing.
                        if (event.type == 1) {
                            var commentCount = pictureDetailModel?.pictureModel?.commentCount ?: 0
                            commentCount += 1
                            pictureDetailModel?.pictureModel?.commentCount = commentCount
                            commentViewControl?.updateCount(commentCount)
                        } else if (event.type == 2) {
                            var commentCount = pictureDetailModel?.pictureModel?.commentCount ?: 0
                            commentCount -= 1
                            if (commentCount < 0) {
                                commentCount = 0
                            }
                            pictureDetailModel?.pictureModel?.commentCount = commentCount
                            commentViewControl?.updateCount(commentCount)
                        }
                    }
                })
        // Favorite events for the current picture set both the icon and the stored isFavored flag,
        // which toggleFavoriteState reads on the next click.
        favSubscription = EventBus.getInstance().toObservable(PictureFavoriteEvent::class.java).compose(CacheTransformers.ioMainTransformer<PictureFavoriteEvent>()).subscribe(
                Consumer<PictureFavoriteEvent> { event ->
                    if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.id == event.imageId) {
                        if (event.favorite) {
                            favView.setImageResource(R.drawable.icon_playdetail_fav)
                            pictureDetailModel?.pictureModel?.isFavored = true
                        } else {
                            favView.setImageResource(R.drawable.icon_playdetail_fav_gray)
                            pictureDetailModel?.pictureModel?.isFavored = false
                        }
                    }
                })
        mShareView.setOnClickListener {
            if (!clickListener?.interceptShare().isTrue()) {
                shareContent()
            }
        }
        heartView.setOnClickListener {
            if (!clickListener?.interceptLike().isTrue()) {
                updateHeartAnimationState()
            }
        }
        giftView.setOnClickListener {
            if (!clickListener?.interceptGift().isTrue()) {
                openGift()
            }
        }
        commentLayout.setOnClickListener {
            if (!clickListener?.interceptComment().isTrue()) {
                openComment()
            }
        }
        singBt.setOnClickListener {
            clickListener?.onSingClicked()
        }
        favView.setOnClickListener {
            if (!clickListener?.interceptFavorite().isTrue()) {
                toggleFavoriteState()
            }
        }
        // The gift tip badge stays visible until the user has pressed the gift button once, since
        // openGift saves that preference.
        if (!UserPrefs.playDetailButtonClick) {
            giftTipsView.visibility = View.VISIBLE
        }
    }

    /**
     * Widens the sing button's touch area after every layout, because its hit rect is only known
     * once it has been laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val rect = Rect()
        singBt.getHitRect(rect)
        // The rect is in this parent's coordinates. Example: 5dp at density 2 is 10px, so a 40 by
        // 40 px button accepts touches over 60 by 60 px.
        val expand = DimenUtils.dpToPx(context, 5f)
        rect.top -= expand
        rect.bottom += expand
        rect.left -= expand
        rect.right += expand
        touchDelegate = TouchDelegate(rect, singBt)
    }

    /**
     * Reads the current flag: a favored picture is sent as an unfavorite, while false or an
     * unknown state is sent as a favorite.
     */
    private fun toggleFavoriteState() {
        val isFavored = pictureDetailModel?.pictureModel?.isFavored
        if (isFavored.isTrue()) {
            postFavorite(true)
        } else {
            postFavorite(false)
        }
    }

    /**
     * The argument is the current state, not the wanted one: true sends an unfavorite request and
     * false a favorite request. Nothing is sent without a picture id. The icon is not changed here
     * on success; on an API error it is reset to the state before the click.
     */
    private fun postFavorite(favorited: Boolean) {
        val id = pictureDetailModel?.pictureModel?.id
        if (id != null) {
            val params = HashMap<String, Any>()
            params["image_id"] = pictureDetailModel?.pictureModel?.id ?: ""
            if (favorited) {
                unfavoriteCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onSuccess(model: ApiResponse) {
                        CommonUtils.showToast(R.string.un_favorite_success)
                        // params is shared with the click log; the result key is added just before
                        // logging.
                        params["result"] = "success"
                        // Requires the context to implement LogParamsInterface for page and
                        // source.
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "unfavorite", (context as LogParamsInterface).source, params)
                    }

                    override fun onFinish() {
                    }

                    // Shows the server message for the sign and login codes and the generic
                    // failure text for the rest, then logs the click with result failed.
                    override fun onApiError(code: Int, message: String) {
                        favView.setImageResource(R.drawable.icon_playdetail_fav)
                        LogUtils2.warn("postFavorite onApiError code " + code + " message " + message)
                        if (code == ERROR_CODE_SIGN || code == ERROR_CODE_UNLOGIN) {
                            CommonUtils.showToast(message)
                        } else {
                            CommonUtils.showToast(R.string.un_favorite_failed)
                        }
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "unfavorite", (context as LogParamsInterface).source, params)
                    }

                    // Network errors only warn and toast; they neither reset the icon nor log the
                    // click.
                    override fun onNetworkError() {
                        LogUtils2.warn("postFavorite onNetError")
                        CommonUtils.showToast(R.string.un_favorite_failed)
                    }
                }
                unfavoriteCallback?.apply {
                    // The callback object is itself the subscriber, so its disposable is the one
                    // release disposes.
                    PictureApi.unfavoritePicture(id).compose(CacheTransformers.ioMainTransformer<ApiResponse>()).subscribe(this)
                }


            } else {
                favoriteCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onSuccess(model: ApiResponse) {
                        CommonUtils.showToast(R.string.favorite_success)
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "favorite", (context as LogParamsInterface).source, params)
                    }

                    override fun onFinish() {
                    }

                    // Mirror of the unfavorite case: an API error resets the icon to gray, picks
                    // the message by code and logs a failed favorite click.
                    override fun onApiError(code: Int, message: String) {
                        favView.setImageResource(R.drawable.icon_playdetail_fav_gray)
                        LogUtils2.warn("postFavorite onApiError code " + code + " message " + message)
                        if (code == ERROR_CODE_SIGN || code == ERROR_CODE_UNLOGIN) {
                            CommonUtils.showToast(message)
                        } else {
                            CommonUtils.showToast(R.string.favorite_failed)
                        }
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "favorite", (context as LogParamsInterface).source, params)
                    }

                    override fun onNetworkError() {
                        LogUtils2.warn("postFavorite onNetError")
                        CommonUtils.showToast(R.string.favorite_failed)
                    }
                }
                favoriteCallback?.apply {
                    PictureApi.favoritePicture(id).compose(CacheTransformers.ioMainTransformer<ApiResponse>()).subscribe(this)
                }
            }
        }
    }


    /**
     * Public so the host can open comments too. Does nothing unless the current item exists and
     * its comments are open; other type values are ignored.
     */
    fun openComment() {
        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> if (mediaSrcEntity != null && mediaSrcEntity?.isCommentOpen.isTrue()) {
                // For recordings, posts a sticky scroll event, then the recording id and then the
                // whole entity, in that order.
                EventBus.getInstance().postSticky(CommentScrollEvent(1))
                EventBus.getInstance().post(CommentCommonEvent(mediaSrcEntity?.getRecordingId()))
                EventBus.getInstance().post(EntityHolder(mediaSrcEntity))
            }
            TYPE_PICTURE -> if (pictureDetailModel?.pictureModel?.isCommentOpen.isTrue()){
                // The picture path posts a comment action, then the picture id, then the full
                // detail model.
                EventBus.getInstance().post(CommentActionEvent(1))
                EventBus.getInstance().post(PictureCommentEvent(pictureDetailModel?.pictureModel?.id))
                EventBus.getInstance().post(PictureInputClickEvent(pictureDetailModel))
            }
        }
    }

    /**
     * Without a network connection only a toast is shown. Otherwise recordings and pictures each
     * choose between a direct share, when a specific package is installed, and the app's share
     * sheet.
     */
    private fun shareContent() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            CommonUtils.showToast(R.string.network_error_tips)
        } else {
            when (bottomBarType) {
                TYPE_RECORDING, TYPE_USER_RECORDING -> {
                    if (mediaSrcEntity != null && ActivityUtils.isContextAlive(context)) {
                        // Direct share when the checked package is installed; otherwise the share
                        // sheet receives owner and private flags.
                        if (ShareHelper.isPackageInstalled(context, "com.whatsapp")) {
                            val shareParams = ShareManager.buildPlayerShareParams(mediaSrcEntity!!)
                            ShareManager2.shareWhatsApp(context as Activity, shareParams)
                        } else {
                            val activity = context as FragmentActivity
                            if (mediaSrcEntity != null && activity.isActivityAlive()) {
                                val shareParams = ShareManager.buildPlayerShareParams(mediaSrcEntity!!)
                                // Flags passed: whether the current user owns the recording, and
                                // whether it is not public.
                                ShareManager2.showPlayDetailShare(activity.supportFragmentManager,
                                        mediaSrcEntity?.userId == UserManager2.getCurrentUserId(),
                                        !mediaSrcEntity?.isPublic.isTrue(),
                                        (context as LogParamsInterface).page,
                                        false,
                                        0,
                                        shareParams,
                                        mediaSrcEntity?.recordings?.recording)
                            }
                        }
                        // Logged for both branches once the media and context checks pass.
                        ShareTracker.logWhatsappShareClick(mediaSrcEntity?.getRecordingId())
                    }
                }
                TYPE_PICTURE -> {
                    if (pictureDetailModel != null && ActivityUtils.isContextAlive(context)) {
                        val detail = pictureDetailModel
                        val picture = pictureDetailModel?.pictureModel
                        // Local copies give non-null values for building the share params.
                        if (detail != null && picture != null) {
                            val isInstall = ShareHelper.isPackageInstalled(context, "com.whatsapp")
                            if (isInstall) {
                                val shareParams = PictureShareManager.buildShareParams(picture, detail.user)
                                val activity = context as FragmentActivity
                                // A loading dialog covers the share info request; it is dismissed
                                // whatever the result, and sharing then goes ahead only if the
                                // activity is still alive.
                                val progress = LoadingDialog(activity)
                                progress.showLoading(false)
                                PictureShareManager.loadPictureShareInfo(pictureDetailModel?.pictureModel?.id!!, object : PictureShareManager.PictureShareListener {
                                    override fun onResult(success: Boolean) {
                                        progress.dismissLoading()
                                        if (activity.isActivityAlive()) {
                                            ShareManager2.shareWhatsAppPicture(context as Activity, shareParams)
                                        }
                                    }
                                })
                                // Category ids joined with commas, so categories 3 and 7 give
                                // "3,7".
                                val tagId = picture.categories.joinToString(",") {
                                    "${it.id}"
                                }
                                ShareTracker.logPictureWhatsappShareClick(pictureDetailModel?.pictureModel?.id, tagId)
                            } else {
                                val shareParams = PictureShareManager.buildShareParams(picture, detail.user)
                                val activity = context as FragmentActivity
                                val progress = LoadingDialog(activity)
                                progress.showLoading(false)
                                PictureShareManager.loadPictureShareInfo(pictureDetailModel?.pictureModel?.id!!, object : PictureShareManager.PictureShareListener {
                                    override fun onResult(success: Boolean) {
                                        progress.dismissLoading()
                                        // Also rechecks the model, since the field may have been
                                        // replaced or cleared while the request ran.
                                        if (activity.isActivityAlive() && pictureDetailModel != null) {
                                            ShareManager2.showPictureShare(activity.supportFragmentManager,pictureDetailModel?.user?.userID == UserManager2.getCurrentUserId(),
                                                    !pictureDetailModel?.pictureModel?.isPublic.isTrue(),
                                                    (activity as LogParamsInterface).page,
                                                    false,
                                                    shareParams,
                                                    pictureDetailModel?.pictureModel)

                                            ShareTracker.logPictureFunctionPanelClick(pictureDetailModel?.pictureModel?.id)
                                        }
                                    }
                                })
                                // Logged when the button is pressed, before the request returns;
                                // the panel click log waits for the result.
                                ShareTracker.logPictureShareButtonClick(pictureDetailModel?.pictureModel?.id)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Only recording types react: the tip badge is hidden and, when media is set, both gift
     * preferences are saved and the click is logged. Picture clicks do nothing.
     */
    fun openGift() {

        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> {
                giftTipsView.visibility = View.INVISIBLE
                if (mediaSrcEntity != null) {
                    UserPrefs.playDetailGiftGuide = true
                    UserPrefs.playDetailButtonClick = true
                    logGiftClick()
                }
            }
        }
    }

    /**
     * Called after a like syncs as true. User recordings never get the tip; other types get it
     * when shouldShowShareTips allows.
     */
    private fun maybeShowShareTips() {
        if (bottomBarType == TYPE_USER_RECORDING) {
            return
        }
        if (shouldShowShareTips()) {
            showShareTips()
        } else if (bottomBarType != TYPE_PICTURE) {
        }
    }

    /**
     * Notifies the listener, then logs the gift click with contest flags. Example: a contest with
     * is_voting true and a promotion id gives isEntries 1 and isPollingperiod 1, while a recording
     * without a contest gives 0 and 0.
     */
    private fun logGiftClick() {
        clickListener?.onGiftSent()
        val recordingType = mediaSrcEntity?.recordings?.recording?.media_type
        val contestEntries = if (mediaSrcEntity?.recordings?.contest?.is_voting.isTrue()) 1 else 0
        val promotionId = mediaSrcEntity?.recordings?.contest?.promotion_id
        val pollingPeriod = if (TextUtils.isEmpty(promotionId)) 0 else 1
        val params = HashMap<String, Any?>()
        params["recording_id"] = mediaSrcEntity?.getRecordingId()
        params["mediaType"] = recordingType
        params["index"] = 0
        params["isEntries"] = contestEntries
        params["isPollingperiod"] = pollingPeriod
        params["userid"] = UserManager2.getCurrentUserId()
        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "gift_btn", (context as LogParamsInterface).source, params)
    }

    /**
     * True only while fewer than three tips have been shown and more than a day has passed since
     * the last one. Example: count 2 with the last tip 25 hours ago passes, showShareTips raises
     * the count to 3, and no tip passes after that.
     */
    private fun shouldShowShareTips(): Boolean {
        return UserPrefs.getPlayDetailShareTipCount() < 3 && System.currentTimeMillis() - UserPrefs.getPlayDetailShareTipTime() > ONE_DAY
    }

    /**
     * The comment entry is visible only when the current item exists and its comments are open;
     * the bus handlers can change it later.
     */
    private fun updateCommentVisibility() {
        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> {
                if (mediaSrcEntity != null && mediaSrcEntity?.isCommentOpen.isTrue()) {
                    commentLayout.visibility = View.VISIBLE
                } else {
                    commentLayout.visibility = View.GONE
                }
            }
            TYPE_PICTURE -> {
                if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.isCommentOpen.isTrue()) {
                    commentLayout.visibility = View.VISIBLE
                } else {
                    commentLayout.visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * Sets the heart without animation (second argument false) to match the stored like state.
     */
    private fun updateHeartState() {
        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> {
                if (mediaSrcEntity?.hasLiked.isTrue()) {
                    heartView.setState(HeartView.HeartState.LIKE, false)
                } else {
                    heartView.setState(HeartView.HeartState.UNLIKE, false)
                }
            }
            TYPE_PICTURE -> {
                if (pictureDetailModel?.pictureModel?.isLiked.isTrue()) {
                    heartView.setState(HeartView.HeartState.LIKE, false)
                } else {
                    heartView.setState(HeartView.HeartState.UNLIKE, false)
                }
            }
            else -> {}
        }
    }

    /**
     * Recordings show the sing button, labelled join for collab invites, and hide the favorite
     * icon; pictures swap the two and show the favorite state.
     */
    private fun updateBottomBarButtons() {
        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> {
                singBt.visibility = View.VISIBLE
                favView.visibility = View.GONE
                if (mediaSrcEntity?.recordings?.recording?.isCollabInvite.isTrue()) {
                    singBt.setText(R.string.join)
                } else {
                    singBt.setText(R.string.SING)
                }
            }
            TYPE_PICTURE -> {
                singBt.visibility = View.GONE
                favView.visibility = View.VISIBLE
                if (pictureDetailModel?.pictureModel?.isFavored.isTrue()) {
                    favView.setImageResource(R.drawable.icon_playdetail_fav)
                } else {
                    favView.setImageResource(R.drawable.icon_playdetail_fav_gray)
                }
            }
            else -> {}
        }
    }

    /**
     * Lets the host set the gift badge visibility directly.
     */
    fun setGiftTipsVisibility(visibility: Int) {
        giftTipsView.visibility = visibility
    }

    fun setEnableShowNum(showNum: Boolean) {
        if (commentViewControl != null) {
            commentViewControl?.setShowNum(showNum)
        }
    }

    fun setIsPopEnable(mIsPopEnable: Boolean) {
        isPopEnable = mIsPopEnable
    }

    /**
     * Call setBottomBarType first, since the refreshes below pick their branch by type. Gift
     * visibility is not refreshed here.
     */
    fun setMediaSrcEntity(mediaSrc: PlaybackMedia?) {
        mediaSrcEntity = mediaSrc
        updateCommentVisibility()
        updateHeartState()
        updateBottomBarButtons()
        visibility = View.VISIBLE
    }

    fun setCurrentPageName(currentPageName: String) {
        this.currentPageName = currentPageName
    }

    /**
     * Same order rule as setMediaSrcEntity; this setter also refreshes gift visibility.
     */
    fun setPictureDetailModel(model: PictureDetailModel?) {
        pictureDetailModel = model
        updateCommentVisibility()
        updateHeartState()
        updateBottomBarButtons()
        updateGiftVisibility()
        visibility = View.VISIBLE
    }

    /**
     * Shown for recordings and hidden for pictures.
     */
    private fun updateGiftVisibility() {
        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> giftView.visibility = View.VISIBLE
            TYPE_PICTURE -> giftView.visibility = View.GONE
        }
    }

    fun setBottomBarType(type: Int) {
        bottomBarType = type
    }

    /**
     * Skipped while the gift panel is showing, while tips are disabled, or while a tip is already
     * up. A shown tip disables further tips, is dismissed after 5000 ms, and raises the stored
     * count and time that shouldShowShareTips checks.
     */
    fun showShareTips() {
        if ((giftViewController?.isGiftPanelShowing.isTrue()).not() && isPopEnable) {
            if (popupWindow?.isShowing.isTrue()) {
                return
            }
            isPopEnable = false
            val contentView = LayoutInflater.from(context).inflate(R.layout.view_share_tips, null)
            popupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT)
            popupWindow?.animationStyle = R.style.CollabPopupAnimation
            // showAsDropDown anchors below the bar, so shifting up by the bar height plus 90dp
            // places the tip 90dp above the bar's top. Example: height 150px at density 2 gives an
            // offset of -(150+180) = -330.
            popupWindow?.showAsDropDown(this, 0, -(height + ResourceUtils.dpToPx(90f)))
            // After release the handler is null, so no dismissal is scheduled.
            handler?.postDelayed(object : Runnable {
                override fun run() {
                    if (popupWindow != null) {
                        popupWindow?.dismiss()
                        popupWindow = null
                    }
                }
            }, 5000)
            val count = UserPrefs.getPlayDetailShareTipCount()
            UserPrefs.setPlayDetailShareTipCount(count + 1)
            UserPrefs.setPlayDetailShareTipTime(System.currentTimeMillis())
        }
    }

    /**
     * Replaces any previous listener.
     */
    fun setPlayDetailBottomBarClickListener(listener: PlayDetailBottomBarListener) {
        clickListener = listener
    }

    /**
     * Must be called when the host goes away. It disposes the event-bus subscriptions, cancels
     * pending favorite requests, dismisses the share tip and drops queued popup dismissals. The
     * handler is nulled, so later tips schedule no dismissal.
     */
    fun release() {
        // Both controllers are released and cleared, so later calls through their ?. references do
        // nothing.
        if (commentViewControl != null) {
            commentViewControl?.release()
            commentViewControl = null
        }
        if (heartAnimController != null) {
            heartAnimController?.release()
            heartAnimController = null
        }
        // Disposes only the last stored request of each kind.
        if (unfavoriteCallback != null) {
            unfavoriteCallback?.disposable?.dispose()
        }
        if (favoriteCallback != null) {
            favoriteCallback?.disposable?.dispose()
        }
        if (commentStatusSubscription != null) {
            commentStatusSubscription?.dispose()
        }
        pictureStatusSubscription?.dispose()
        if (commentCountSubscription != null) {
            commentCountSubscription?.dispose()
        }
        favSubscription?.dispose()
        popupWindow?.dismiss()
        popupWindow = null
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        handler = null
    }


    /**
     * Hands the click to the like handler with the item for the current type, the page name and
     * the current source name; the handler's callback may then show the share tip.
     */
    private fun updateHeartAnimationState() {
        when (bottomBarType) {
            TYPE_RECORDING, TYPE_USER_RECORDING -> {
                heartAnimController?.run {
                    likeRecording(mediaSrcEntity?.recordings?.recording, currentPageName, StateManager.getInstance().sourceName)
                }
            }
            TYPE_PICTURE -> {
                heartAnimController?.run {
                    likePicture(pictureDetailModel?.pictureModel, currentPageName, StateManager.getInstance().sourceName)
                }
            }
            else -> {}
        }
    }
}
