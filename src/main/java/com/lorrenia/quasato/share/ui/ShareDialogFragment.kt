/*
 * Shows a bottom-sheet share panel with a row of share channels and a row of extra actions.
 * newInstance packs the options into arguments, and bindArguments reads them back once the view
 * exists. The host also calls one setup method to set shareType and tweetBean or pictureModel and
 * to fill moreItems, the list the view is given. A channel click hides the dialog, then routes by
 * tweet media type and shareType to login prompts, third-party file sharing or ShareManager2. An
 * optional ShareListener can intercept each step, and most paths end in onShareSuccess, which logs
 * the hide event and dismisses the fragment.
 */
package com.lorrenia.quasato.share.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.share.ShareConstants
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.PictureShareManager
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.model.PlayDetailMoreModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.trend.events.postTweetTrigger
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.share.model.ShareEvent

/**
 * Dialog fragment that acts as the ShareVideoView for a SharePanelPresenter. The click callbacks
 * and setup methods pass work to that presenter, and the presenter reports back through
 * onShareSuccess, onShareFailed, showToast and setLoading.
 */
class ShareDialogFragment : MvpFragment<ShareVideoPresenter, ShareVideoView>(),
    ShareVideoView {
    companion object {
        /**
         * Builds the fragment with its options in the arguments bundle, so bindArguments can read
         * them with the same keys. isShowMore defaults to true and dataSource to null, and a null
         * dataSource leaves tweetTrendLog null after binding.
         */
        fun newInstance(
            isVipPromotion: Boolean,
            isShowMore: Boolean = true,
            currentPageName: String,
            shareList: List<ShareItemModel>,
            shareParams: ShareParams,
            dataSource: TweetTrendLogBean? = null
        ): ShareDialogFragment {
            val instance = ShareDialogFragment()
            val argument = Bundle()
            argument.putBoolean("isVipPromotion", isVipPromotion)
            argument.putBoolean("isShowMore", isShowMore)
            // Bundle only accepts an ArrayList here, so the incoming List is copied into one.
            argument.putParcelableArrayList("shareList", ArrayList(shareList))
            argument.putParcelable("shareParams", shareParams)
            argument.putString("currentPageName", currentPageName)
            // The tweet log bean goes under "key_tweet_log_params", the key bindArguments reads
            // back into tweetTrendLog.
            argument.putParcelable("key_tweet_log_params", dataSource)
            instance.arguments = argument
            return instance
        }
    }

    /**
     * Set in onCreateView and null before it, so every use goes through a safe call.
     */
    private var shareView: PlayDetailShareView? = null
    /**
     * Becomes true once a share path gets past the listener's interceptShareItem check.
     * onShareSuccess passes it to ShareTracker.logSharePageHide, and onCancel passes it to the
     * listener through clearDisposables.
     */
    private var hasShared = false
    private var shareList: ArrayList<ShareItemModel>? = null
    private var shareParams: ShareParams? = null
    private var shareListener: ShareListener? = null
    private var tweetTrendLog: TweetTrendLogBean? = null
    /**
     * Only setupPictureMenu sets this; sharePicture reads its categories for tracking.
     */
    private var pictureModel: PictureModel? = null
    /**
     * Set by setupRecordingMenu and setupTweetMenu. Its tweetType decides in the click handler
     * whether an image or video tweet takes the third-party path.
     */
    private var tweetBean: TweetBean? = null

    private var isVipPromotion = false
    /**
     * The same list object is handed to shareView in bindArguments and again in setLoading, so the
     * setup methods and setLoading change what the view holds.
     */
    private var moreItems = ArrayList<PlayDetailMoreModel>()
    /**
     * Starts as "" but becomes null if the arguments carry no page name. That is why callers fall
     * back with ?: "".
     */
    private var currentPageName: String? = ""

    override fun createPresenter(): ShareVideoPresenter = SharePanelPresenter()

    /**
     * Returns hasShared unchanged; onCancel passes it to ShareListener.interceptSticky.
     */
    fun clearDisposables(): Boolean = hasShared

    fun getShareParams(): ShareParams? = this.shareParams

    fun getCurrentPageName() = this.currentPageName

    fun getTweetTrendLog() = this.tweetTrendLog

    fun getTweetBean() = this.tweetBean

    /**
     * Exposes the page type that dispatchShare and onMoreItemClick branch on.
     */
    fun getShareType() = this.shareType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The share panel layout is inflated without attaching; the dialog hosts the returned
        // view.
        val view = inflater.inflate(R.layout.dialog_play_detail_share, container, false)
        shareView = view.findViewById(R.id.play_detail_share_view)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses a bottom sheet instead of a plain dialog, with the fragment's own theme, and falls
        // back to the activity when context is null.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound here, not in onCreate, because bindArguments calls methods on shareView, which
        // only exists after onCreateView.
        bindArguments()
    }

    /**
     * Page type chosen by the setup methods and 0 until one runs. dispatchShare sends 1 to
     * sharePicture, 0 and 2 to shareRecord and 3 to shareToSocial; null or any other value takes
     * the generic branch.
     */
    private var shareType: Int? = 0;

    /**
     * Reads every argument into fields, feeds the view its channel list and the current moreItems,
     * and installs the click listener that runs the whole share flow.
     */
    private fun bindArguments() {
        // The outer ?: false covers a fragment created without arguments.
        isVipPromotion =
            arguments?.getBoolean("isVipPromotion", false) ?: false

        // This stays a nullable Boolean: it is null when there are no arguments. hideMoreShare
        // runs unless isTrue() reports true.
        var isShowMore = arguments?.getBoolean("isShowMore", true)

        shareList = arguments?.getParcelableArrayList("shareList")
        shareParams = arguments?.getParcelable("shareParams")
        currentPageName = arguments?.getString("currentPageName")
        tweetTrendLog = arguments?.getParcelable("key_tweet_log_params")
        shareView?.setMoreShareItems(moreItems)
        shareView?.setShareTypes(shareList)
        if (!isShowMore.isTrue()) {
            shareView?.hideMoreShare()
        }
        // Runs on every view creation, before any click can happen.
        presenter.saveVideo(context)
        shareView?.setPlayDetailShareListener(object : PlayDetailShareView.ShareActionListener {
            override fun onShareItemClick(model: ShareItemModel) {
                // The dialog is only hidden, not dismissed, so the fragment stays attached while a
                // login prompt or async share runs. Each branch later closes it through
                // onShareSuccess.
                dialog?.hide()
                // Branches that start their own share clear this flag. Only tweets that are not
                // image or video, on channels other than friend and repost, reach the final
                // dispatchShare.
                var shouldDispatchShare = true
                // The friend channel needs a logged-in user. When the login result reports now,
                // the normal dispatchShare runs; otherwise onShareSuccess closes the hidden panel.
                if (model.typeId == ShareType.TYPE_FRIEND.typeId) {
                    //分享至好友页面
                    UserManager2.showLoginDialog(App.INSTANCE, true)
                        .subscribe {
                            if (it.now) {
                                dispatchShare(model)
                            } else {
                                onShareSuccess()
                            }
                        }
                    shouldDispatchShare = false
                } else if (model.typeId == ShareType.TYPE_REPOST_TWEET.typeId) {
                    //转发
                    UserManager2.showLoginDialog(App.INSTANCE, false)
                        .subscribe {
                            // After a login the repost path clears any sticky
                            // PostTweetWithTopicEvent, logs the "repost" page event and opens the
                            // repost editor. openTweetDetail also dismisses the panel.
                            if (it.now) {
                                EventBus.getInstance()
                                    .removeStickyEvent(PostTweetWithTopicEvent::class.java)

                                presenter.logShareWithPage(tweetTrendLog, "repost")

                                openTweetDetail()
                            } else {
                                onShareSuccess()
                            }
                        }
                    shouldDispatchShare = false
                } else if ((tweetBean?.tweetType == "image" || tweetBean?.tweetType == "video")
                    && model.typeId == ShareType.TYPE_WHATSAPP.typeId
                ) {
                    shareTweetToThirdParty(model)
                    shouldDispatchShare = false
                } else if ((tweetBean?.tweetType == "image" || tweetBean?.tweetType == "video")
                    && model.typeId == ShareType.TYPE_YOUTUBE.typeId
                ) {
                    shareTweetToThirdParty(model)
                    shouldDispatchShare = false
                } else if (tweetBean?.tweetType == "image" || tweetBean?.tweetType == "video") {
                    if (model.typeId == ShareType.TYPE_INSTAGRAM.typeId) {
                        shareTweetToThirdParty(model)
                    } else {
                        dispatchShare(model)
                    }
                    shouldDispatchShare = false
                }
                if (shouldDispatchShare) {
                    dispatchShare(model)
                }

                // Fires for every channel click, whatever branch ran, and does not wait for the
                // login result. The tweet id comes from the share params extras.
                postTweetTrigger(
                    shareParams?.extra?.getString(ShareConstants.BundleKeys.getTweetId()),
                    StateManager.getInstance().topPageName,
                    "share",
                    tweetTrendLog?.data_source
                )
            }

            // Reports through interceptSticky whether anything was shared, then closes the panel
            // through onShareSuccess.
            override fun onCancel() {
                shareListener?.interceptSticky(clearDisposables()).isTrue()
                onShareSuccess()
            }

            // When the listener intercepts, the panel is neither hidden nor acted on. The type
            // numbers match those the setup methods put into moreItems; for example the delete
            // entry carries 9 and opens showDeleteConfirm.
            override fun onMoreItemClick(model: PlayDetailMoreModel) {
                val intercept = shareListener?.interceptMoreItem(model)
                if (!intercept.isTrue()) {
                    dialog?.hide()
                    when (model.type) {
                        // Types 0 and 1 first ask for a login, then call onFavoriteChanged with
                        // false or true only when the login result reports now.
                        0 ->
                            UserManager2.showLoginDialog(App.INSTANCE, true)
                                .subscribe {
                                    if (it.now) {
                                        onFavoriteChanged(false)
                                    }
                                }
                        1 ->
                            UserManager2.showLoginDialog(App.INSTANCE, true)
                                .subscribe {
                                    if (it.now) {
                                        onFavoriteChanged(true)
                                    }
                                }
                        // Types 2 to 8, 10 and 11 are passed straight to the presenter; the panel
                        // stays hidden until the presenter calls back through onShareSuccess.
                        2 ->
                            presenter.shareToOthers(context ?: activity as Context)
                        3 ->
                            presenter.logShare(tweetTrendLog)
                        4 ->
                            presenter.requestPermission()
                        5 ->
                            presenter.cancelShare()
                        6 ->
                            presenter.shareTextToApp(context ?: activity as Context, currentPageName ?: "")
                        7 ->
                            presenter.refreshData()
                        8 ->
                            presenter.loadData()
                        9 ->
                            showDeleteConfirm()
                        10 ->
                            presenter.onDismiss()
                        11 ->
                            presenter.onRetry()
                        // Type 12 is the download entry and type 13 the copy-link entry from
                        // setupTweetMenu.
                        12 ->
                            downloadTweetMedia()
                        13 ->
                            handleMoreItem(model)
                    }
                }

                // Only the shareType 3 page logs extra-item clicks, and it logs even when the
                // listener intercepted the click.
                if (this@ShareDialogFragment.shareType == 3) {
                    EventLogger.getInstance()
                        .trackClick(
                            "sharepage",
                            model.typeName,
                            StateManager.getInstance().sourceName,
                            buildLogParams()
                        )
                }
            }
        })

    }

    // Routes the share by the page type set in the setup methods
    private fun dispatchShare(model: ShareItemModel) {
        // Called with the panel already hidden. For example, after setupPictureMenu(1, ...) a
        // channel click goes to sharePicture, and after setupTweetMenu(3, ...) it goes to
        // shareToSocial.
        when (shareType) {
            1 -> {
                sharePicture(model)
            }
            0, 2 -> {
                shareRecord(model)
            }
            3 -> {
                shareToSocial(model)
            }
            else -> {
                // Fallback for page types no setup method mapped: it only marks hasShared when the
                // listener does not intercept.
                val interceptShare = shareListener?.interceptShareItem(model)
                if (!interceptShare.isTrue()) {
                    hasShared = true
                    shareParams?.let {
                    }
                }
            }
        }
        // Runs as soon as the share has been started, so the panel is dismissed before the async
        // callbacks in shareToSocial and sharePicture fire. Those callbacks take the activity from
        // StateManager instead of from this fragment.
        onShareSuccess()
    }

    /**
     * Copy-link action for type 13. It checks the listener first, then either shares straight away
     * through presenter.shareWithParams or first fetches the tweet's share info.
     */
    private fun handleMoreItem(model: PlayDetailMoreModel) {
        val intercept = shareListener?.interceptMoreItem(model)
        if (intercept.isTrue()) {
            return
        }
        // With no link yet, this fetches the tweet's share info and then calls itself again, but
        // only when the fetch left a link to share.
        if (shareParams?.link.isNullOrBlank()) {
            // The tweet id and tweet are read from the share params extras, not from the tweetBean
            // field.
            val tweetId = shareParams?.extra?.getString(ShareConstants.BundleKeys.getTweetId())
            val tweet = shareParams?.extra?.getParcelable<TweetBean>(ShareConstants.BundleKeys.getTweet())
            val progress = LoadingDialog(activity)
            progress.setCancelable(false)
            TweetShareManager.shareTweet(
                tweetId ?: "",
                if (tweet != null) {
                    // For a repost, the name passed to the fetch is the reposted tweet author's
                    // stage name, not the reposter's.
                    if (tweet.tweetType == "repost") tweet.repost?.user?.stageName else tweet.user?.stageName
                } else {
                    null
                },
                object : TweetShareManager.TweetShareListener {
                    override fun onResult(success: Boolean) {
                        progress.dismiss()
                        // applyTweetShareInfo fills the fetched info into the same shareParams
                        // object. If link is non-blank afterwards, the second call takes the else
                        // branch. If it is still blank, nothing more happens, so the fetch never
                        // repeats endlessly.
                        TweetShareManager.applyTweetShareInfo(getShareParams())
                        if (!getShareParams()?.link.isNullOrBlank()) {
                            handleMoreItem(model)
                        }
                    }
                }
            )
        } else {
            shareParams?.let {
                presenter.shareWithParams(it)
            }
        }
    }

    private fun shareToSocial(model: ShareItemModel) {
        // Share for page type 3. Without a tweet id it uses the generic promotion share; with one
        // it fetches the tweet's share info first, then shares through ShareManager2.shareTweet.
        if (!shareListener?.interceptShareItem(model).isTrue()) {
            hasShared = true
            shareParams?.let {
                val tweetId = shareParams?.extra?.getString(ShareConstants.BundleKeys.getTweetId())
                val tweet = shareParams?.extra?.getParcelable<TweetBean>(ShareConstants.BundleKeys.getTweet())
                // TextUtils.isEmpty treats both null and "" as missing.
                if (TextUtils.isEmpty(tweetId)) {
                    ShareManager2.shareWithPromotion(
                        isVipPromotion,
                        activity,
                        model.typeId,
                        shareParams!!
                    )
                    if (isVipPromotion.isTrue()) {
                        ShareTracker.logVipShareClick(model.resolveTag())
                    }
                } else {
                    val progress = LoadingDialog(activity)
                    progress.setCancelable(false)
                    TweetShareManager.shareTweet(tweetId ?: "", if (tweet != null) {
                        if (tweet.tweetType == "repost") tweet.repost?.user?.stageName else tweet.user?.stageName
                    } else {
                        null
                    }, object : TweetShareManager.TweetShareListener {
                        override fun onResult(success: Boolean) {
                            progress.dismiss()
                            // This callback reads shareParams again when the fetch finishes, not
                            // when the click happened.
                            ShareManager2.shareTweet(StateManager.getInstance().topActivity, tweetId
                                ?: "", model.typeId, shareParams!!)
                        }
                    })
                }
                shareListener?.interceptShareItem(model)
            }
        }
        // Logged for every call, including clicks the listener intercepted.
        logShareClick(model)
    }

    /**
     * Builds the "share" click event. With no tweetBean and a null presenter title, for example,
     * container_type is "sm" and sm_id is "-1"; the fields of tweetTrendLog are then merged in.
     */
    private fun logShareClick(model: ShareItemModel) {
        val params = HashMap<String, Any?>()
        params["container_type"] =
            presenter.getShareTitle() ?: "sm"
        params["sm_id"] = tweetBean?.tweetId ?: "-1"
        params["adult_content"] = BaseUserModel.getAdultContentLogType(tweetBean?.grade)
        params["params_channel"] = model.shareTypeName
        TweetTrendLogBean.CREATOR.toParams(params, tweetTrendLog)
        EventLogger.getInstance().trackClick(
            "sharepage",
            "share",
            StateManager.getInstance().sourceName,
            params
        )
    }

    private fun shareRecord(model: ShareItemModel) {
        // Share for page types 0 and 2. With a record id it calls ShareManager2.shareRecording and
        // logs a recording click; without one it falls back to the promotion share.
        if (!shareListener?.interceptShareItem(model).isTrue()) {
            hasShared = true
            shareParams?.let {
                val recordId = shareParams?.extra?.getString(ShareConstants.BundleKeys.getRecordId())
                if (TextUtils.isEmpty(recordId)) {
                    ShareManager2.shareWithPromotion(
                        isVipPromotion,
                        activity,
                        model.typeId,
                        shareParams!!
                    )
                    if (isVipPromotion.isTrue()) {
                        ShareTracker.logVipShareClick(model.resolveTag())
                    }
                } else {
                    ShareManager2.shareRecording(
                        activity,
                        recordId ?: "",
                        model.typeId,
                        shareParams!!
                    )
                    ShareTracker.logRecordingShareClick(recordId, model.resolveTag())
                }
                shareListener?.interceptShareItem(model)
            }
        }
    }

    private fun sharePicture(model: ShareItemModel) {
        // Share for page type 1. With a picture id it loads picture share info and shares in the
        // callback; without one it falls back to the promotion share.
        if (!shareListener?.interceptShareItem(model).isTrue()) {
            hasShared = true
            shareParams?.let {
                val pictureId = shareParams?.extra?.getString(ShareConstants.BundleKeys.getPictureId())
                if (TextUtils.isEmpty(pictureId)) {
                    ShareManager2.shareWithPromotion(
                        isVipPromotion,
                        activity,
                        model.typeId,
                        shareParams!!
                    )
                    if (isVipPromotion.isTrue()) {
                        ShareTracker.logVipShareClick(model.resolveTag())
                    }
                } else {
                    val progress = LoadingDialog(activity)
                    progress.setCancelable(false)
                    // !! holds here because the isEmpty check above already excluded null.
                    PictureShareManager.loadPictureShareInfo(pictureId!!, object : PictureShareManager.PictureShareListener {
                        override fun onResult(success: Boolean) {
                            progress.dismiss()
                            ShareManager2.sharePicture(StateManager.getInstance().topActivity, pictureId, model.typeId, shareParams!!)
                        }
                    })
                    // Category ids are joined with commas, so categories 3 and 7 give "3,7". The
                    // result is null when pictureModel or its categories are null.
                    val categoryId = pictureModel?.categories?.joinToString(",") {
                        it.id.toString()
                    }
                    // Logged right away, before loadPictureShareInfo reports back.
                    ShareTracker.logPictureShareClick(pictureId, categoryId, model.resolveTag())
                }
                shareListener?.interceptShareItem(model)
            }
        }
    }

    private fun onFavoriteChanged(isFavorite: Boolean) {
        // Passes the new favorite state and a context to the presenter; the call is made only
        // after a login in onMoreItemClick.
        presenter.togglePictureFavorite(context ?: activity as Context, isFavorite)
    }

    private fun showDeleteConfirm() {
        // Confirmation dialog for the delete entry, built on the activity context so it outlives
        // this panel.
        val builder = MaterialDialog.Builder(context ?: activity as Context)
        builder.content(getString(R.string.detail_delete_confirm))
        builder.negativeText(getString(R.string.follow_all_dialog_cancel))
        builder.positiveText(getString(R.string.follow_all_dialog_allow))
        builder.positiveColor(ResourceUtils.getColor(R.color.general_dialog_btn_color))
        builder.negativeColor(ResourceUtils.getColor(R.color.general_dialog_btn_color))
        builder.onNegative(MaterialDialog.SingleButtonCallback { dialog, which ->
            dialog.dismiss()
        })
        builder.onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
            presenter.onResume()
        })
        // The dialog is only shown while the activity is alive, but the panel is closed either way
        // by the onShareSuccess call below.
        if (activity.isContextAlive()) {
            builder.show()
        }

        onShareSuccess()
    }

    /**
     * Hooks for the host. Each method returns false by default, so an implementer overrides only
     * what it needs, and returning true makes the fragment skip its own handling of that step.
     */
    interface ShareListener {
        fun interceptMoreItem(model: PlayDetailMoreModel): Boolean {
            return false
        }

        fun interceptShareItem(shareModel: ShareItemModel): Boolean {
            return false
        }

        fun interceptSticky(hasShared: Boolean): Boolean {
            return false
        }
    }

    override fun show(manager: android.support.v4.app.FragmentManager?, tag: String?) {
        // The show event is logged before super.show, so it is recorded even if showing later
        // fails.
        ShareTracker.logSharePageShow()
        super.show(manager, tag)
    }

    /**
     * Shared close path, used by cancel, error and completed flows alike. dismissAllowingStateLoss
     * lets it run after the activity has saved its state.
     */
    override fun onShareSuccess() {
        ShareTracker.logSharePageHide(hasShared)
        dismissAllowingStateLoss()
    }

    override fun showToast(toastStr: String) {
        ToastUtils.showShort(toastStr)
    }

    override fun onShareFailed() {
        // Only posts a ShareEvent on the event bus; the panel is not dismissed here.
        EventBus.getInstance().post(ShareEvent())
    }

    fun setShareListener(listener: ShareListener) {
        this.shareListener = listener
    }

    /**
     * Menu for recording pages. For example, an own private recording with a public user gives
     * entries 10, 6, 9. Another user's recording with isTabMoments left null gives only entry 2,
     * because null == false is false.
     */
    fun setupRecordingMenu(
        type: Int,
        isSelf: Boolean,
        mRecordingBean: RecordingBean?,
        isTabMoments: Boolean? = false,
        tweetBean: TweetBean? = null
    ) {
        this.shareType = type
        this.tweetBean = tweetBean
        presenter.selectShareType(type)

        presenter.shareRecording(mRecordingBean)
        if (isSelf) {
            // The private-recording branch offers a make-public entry (10) only when the current
            // user is public, then edit (6) and delete (9).
            if (!mRecordingBean?.is_public.isTrue()) {
                val model = UserManager2.getCurrentUser()
                if (model?.isPublic.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.public_share),
                            R.drawable.share_play_detail_public_selector,
                            10
                        )
                    )
                }
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.edit_share),
                        R.drawable.share_play_detail_change_photo_selector,
                        6
                    )
                )
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            } else {
                // Only public recordings get presenter.shareText with the recording's smId.
                presenter.shareText(mRecordingBean?.smId)
                val model = UserManager2.getCurrentUser()
                if (model?.isPublic.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.private_share),
                            R.drawable.share_play_detail_private_selector,
                            11
                        )
                    )
                }
                // comment_status 0 shows the close-comment entry (8); any other value shows the
                // open-comment entry (7).
                if (mRecordingBean?.comment_status == 0) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.close_comment_share),
                            R.drawable.share_play_detail_ban_comment_selector,
                            8
                        )
                    )
                } else {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.open_comment_share),
                            R.drawable.share_play_detail_comment_selector,
                            7
                        )
                    )
                }
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.edit_share),
                        R.drawable.share_play_detail_change_photo_selector,
                        6
                    )
                )
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            }
        } else {
            moreItems.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.play_detail_report),
                    R.drawable.share_play_detail_report_selector,
                    2
                )
            )
            // The unwant entry (3) is added only when isTabMoments is exactly false.
            if (isTabMoments == false) {
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.unwant_share),
                        R.drawable.share_play_detail_unlike_selector,
                        3
                    )
                )
            }
        }
    }

    /**
     * Menu for picture pages, built like the recording menu but without the edit entry. For
     * another user's picture, report (2) and unwant (3) are always both added.
     */
    fun setupPictureMenu(type: Int, isSelf: Boolean, pictureModel: PictureModel?) {
        this.shareType = type
        this.pictureModel = pictureModel
        presenter.selectShareType(type)
        presenter.shareImage(pictureModel)
        if (isSelf) {
            if (!pictureModel?.isPublic.isTrue()) {
                val model = UserManager2.getCurrentUser()
                if (model?.isPublic.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.public_share),
                            R.drawable.share_play_detail_public_selector,
                            10
                        )
                    )
                }
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            } else {
                val model = UserManager2.getCurrentUser()
                if (model?.isPublic.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.private_share),
                            R.drawable.share_play_detail_private_selector,
                            11
                        )
                    )
                }
                // An open-comment picture gets the close-comment entry (8); otherwise the
                // open-comment entry (7).
                if (pictureModel?.isCommentOpen.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.close_comment_share),
                            R.drawable.share_play_detail_ban_comment_selector,
                            8
                        )
                    )
                } else {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.open_comment_share),
                            R.drawable.share_play_detail_comment_selector,
                            7
                        )
                    )
                }
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            }
        } else {
            moreItems.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.play_detail_report),
                    R.drawable.share_play_detail_report_selector,
                    2
                )
            )
            moreItems.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.unwant_share),
                    R.drawable.share_play_detail_unlike_selector,
                    3
                )
            )
        }
    }

    /**
     * Menu for tweet pages. For another user's tweet with isCanDownload true and isTweetMoments
     * false, the result is 12, 13, 3, 2. For an own public tweet, not pinned, with a public user
     * and downloads allowed, it is 11, 4, 9, 12, 13.
     */
    fun setupTweetMenu(
        type: Int,
        isSelf: Boolean,
        tweetBean: TweetBean?,
        isTweetMoments: Boolean? = false,
        isCanDownload: Boolean? = false
    ) {
        this.shareType = type
        this.tweetBean = tweetBean
        presenter.selectShareType(type)
        presenter.shareTweet(this.tweetBean)
        if (isSelf) {
            if (!tweetBean?.isPublic.isTrue()) {
                val model = UserManager2.getCurrentUser()
                if (model?.isPublic.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.public_share),
                            R.drawable.share_play_detail_public_selector,
                            10
                        )
                    )
                }
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            } else {
                val model = UserManager2.getCurrentUser()
                if (model?.isPublic.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.private_share),
                            R.drawable.share_play_detail_private_selector,
                            11
                        )
                    )
                }
                // A pinned tweet gets the unpin entry (5); otherwise the pin entry (4).
                if (tweetBean?.isTop.isTrue()) {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.cancel_top_share),
                            R.drawable.share_play_detail_pined_selector,
                            5
                        )
                    )
                } else {
                    moreItems.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.top_share),
                            R.drawable.share_play_detail_pin_selector,
                            4
                        )
                    )
                }
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            }
            //私密状态都支持下载和复制连接
            if (isCanDownload == true) {
                // Download (12) is added only when isCanDownload is exactly true, so null leaves
                // it out.
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.play_detail_download),
                        R.drawable.share_play_detail_download_selector,
                        12
                    )
                )
            }
            moreItems.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.copy_link),
                    R.drawable.share_rectangle_copy_link_selector,
                    13
                )
            )
        } else {
            if (isCanDownload == true) {
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.play_detail_download),
                        R.drawable.share_play_detail_download_selector,
                        12
                    )
                )
            }
            moreItems.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.copy_link),
                    R.drawable.share_rectangle_copy_link_selector,
                    13
                )
            )
            // As in the recording menu, only an explicit false adds the unwant entry.
            if (isTweetMoments == false) {
                moreItems.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.unwant_share),
                        R.drawable.share_play_detail_unlike_selector,
                        3
                    )
                )
            }
            moreItems.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.play_detail_report),
                    R.drawable.share_play_detail_report_selector,
                    2
                )
            )
        }
    }

    fun openTweetDetail() {
        // With no tweetBean nothing opens, but the panel is still dismissed below.
        tweetBean?.let {
            PicassoActivity.startRepostTweet(activity, it, tweetTrendLog)
        }
        onShareSuccess()
    }

    // 分享给第三方 例如 WhatsApp等
    private fun shareTweetToThirdParty(model: ShareItemModel) {
        // Logs the click first, then fetches share info for the outer tweet. When the fetch
        // returns, it opens DownloadShareFileDialog, and the downloaded file paths are then handed
        // to ShareManager2.shareTweet for the chosen channel.
        if (!activity.isActivityAlive()) {
            return
        }
        logShareClick(model)

        val manager = activity?.supportFragmentManager ?: return
        val progress = LoadingDialog(activity)
        progress.setCancelable(false)
        val outerTweet = tweetBean ?: return
        val tweetId = outerTweet.tweetId ?: return

        // Share params come from the outer tweet, while the name and media come from the reposted
        // tweet when there is one.
        val shareParams = TweetShareManager.buildShareParams(outerTweet)
        val tweetBean = outerTweet.repost ?: outerTweet
        val nickName = tweetBean.user?.stageName
        TweetShareManager.shareTweet(
            tweetId,
            nickName,
            object : TweetShareManager.TweetShareListener {
                override fun onResult(success: Boolean) {
                    progress.dismiss()

                    val downloadDialog = DownloadShareFileDialog.newInstance(
                        tweetBean?.tweetId,
                        nickName,
                        when {
                            // For each video the watermarked media URL wins, with the video's own
                            // mediaUrl as fallback; mapNotNull drops videos with neither. For
                            // example, medias [plain, watermarked "w"] give "w".
                            tweetBean.tweetType == "video" -> tweetBean.videos?.mapNotNull {
                                it.medias?.firstOrNull { media -> media.isWatermark }
                                    ?.mediaUrl ?: it.mediaUrl
                            } ?: emptyList()
                            tweetBean.tweetType == "image" -> tweetBean.images?.mapNotNull {
                                it.url
                            }
                                ?: emptyList()
                            else -> emptyList()
                        },
                        object : DownloadShareFileDialog.DownloadCallback {
                            override fun onCancel() {
                                onShareSuccess()
                            }

                            override fun onSuccess(paths: List<String>) {
                                // Downloaded file paths are stored in the params extras under
                                // "extra_key_files_path" so ShareManager2.shareTweet can attach
                                // them.
                                shareParams.extra?.apply {
                                    putStringArrayList(
                                        "extra_key_files_path",
                                        ArrayList(paths)
                                    )
                                }
                                ShareManager2.shareTweet(
                                    activity,
                                    tweetId,
                                    model.typeId,
                                    shareParams
                                )

                                onShareSuccess()
                            }

                            // Every outcome of the download dialog, whether cancel, success or
                            // error, ends with onShareSuccess closing the panel.
                            override fun onError(msg: String) {
                                ToastUtils.showShort(
                                    ResourceUtils.getStringFormatted(
                                        R.string.share_fail,
                                        ResourceUtils.getString(R.string.whatsapp)
                                    )
                                )
                                onShareSuccess()
                            }
                        },
                        false,
                        TweetTrendLogBean(
                            currentPageName,
                            "-1",
                            outerTweet.grade,
                            rInfo = outerTweet.rInfo
                        ),
                        buildLogParams(),
                        currentPageName
                    )
                    downloadDialog?.showDialogAllowingStateLoss(manager, "shareToThirdParty")
                }
            }
        )
    }

    private fun downloadTweetMedia() {
        // Download action for entry 12: same media selection as shareTweetToThirdParty, but it
        // only reports the result with a toast and shares nothing.
        if (!activity.isActivityAlive()) {
            return
        }
        val manager = activity?.supportFragmentManager ?: return
        // Media and ids come from the reposted tweet when present, otherwise from tweetBean
        // itself.
        val realBean = tweetBean?.repost ?: this.tweetBean
        val downloadDialog = DownloadShareFileDialog.newInstance(
            realBean?.tweetId,
            realBean?.user?.stageName,
            when {
                realBean?.tweetType == "video" -> realBean?.videos?.mapNotNull {
                    it.medias?.firstOrNull { it.isWatermark }?.mediaUrl
                        ?: it.mediaUrl
                }
                    ?: emptyList()
                realBean?.tweetType == "image" -> realBean?.images?.mapNotNull { it.url }
                    ?: emptyList()
                else -> emptyList()
            },
            object : DownloadShareFileDialog.DownloadCallback {
                override fun onCancel() {
                    onShareSuccess()
                }

                override fun onSuccess(paths: List<String>) {
                    ToastUtils.showShort(R.string.download_success)
                    onShareSuccess()
                }

                override fun onError(msg: String) {
                    ToastUtils.showShort(R.string.download_failed_and_later)
                    onShareSuccess()
                }
            },
            true,
            TweetTrendLogBean(
                currentPageName,
                "-1",
                realBean?.grade,
                rInfo = realBean?.rInfo
            ),
            buildLogParams(),
            currentPageName
        )
        downloadDialog?.showDialogAllowingStateLoss(manager, "downloader")
        // The "download" trigger fires as soon as the dialog is shown, not when the download
        // finishes.
        postTweetTrigger(
            realBean?.tweetId,
            StateManager.getInstance().topPageName,
            "download",
            tweetTrendLog?.data_source
        )
    }

    /**
     * Log parameters shared by the download dialogs and the shareType 3 click log. Without a
     * tweetBean, only the tweetTrendLog fields go in; note that sm_id falls back to "" here, not
     * "-1".
     */
    private fun buildLogParams(): HashMap<String, Any?> {
        val param = HashMap<String, Any?>()
        tweetBean?.let { bean ->
            param["container_type"] = bean.tweetType ?: "sm"
            param["sm_id"] = bean.tweetId ?: ""
            param["adult_content"] = BaseUserModel.getAdultContentLogType(bean.grade)
            // True when any video has any watermarked media. A tweet with null videos, such as an
            // image tweet, gives false.
            param["is_watermark"] =
                bean.videos?.any { video -> video.medias?.any { media -> media.isWatermark }.isTrue() }
                    ?: false
        }
        TweetTrendLogBean.CREATOR.toParams(param, tweetTrendLog)
        return param
    }

    // Inserts the pin or unpin entry matching the sticky status and refreshes the menu
    override fun setLoading(stickyStatus: Boolean) {
        // add(1, ...) needs moreItems to hold at least one entry already, or ArrayList throws
        // IndexOutOfBoundsException. The entry lands in second position, after the first menu
        // entry.
        if (stickyStatus) {
            moreItems.add(
                1, PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.cancel_top_share),
                    R.drawable.share_play_detail_pined_selector,
                    5
                )
            )
        } else {
            moreItems.add(
                1, PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.top_share),
                    R.drawable.share_play_detail_pin_selector,
                    4
                )
            )
        }
        // The view is given the same list object again so it shows the inserted entry.
        shareView?.setMoreShareItems(moreItems)
    }
}
