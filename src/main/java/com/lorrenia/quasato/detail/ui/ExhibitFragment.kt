/*
 * Runs a vertical, snap-scrolling list of exhibit items (audio, video and tweet components) and
 * connects it to an ExhibitPresenter. Taps, seeks and surface events from the item components come
 * in through the interface callbacks and are passed to the presenter. The presenter answers
 * through the DetailVideoView methods, which update the list, the title and the loader or post
 * events on RxBus. SnapScrollHelper reports scrolling and tells the presenter which page is
 * selected once the list settles. onCreate registers the components and listeners, and
 * onViewCreated then attaches the RecyclerView to the adapter and both helpers.
 */
package com.lorrenia.quasato.detail.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.event.ExhibitPlayerLoadingEvent
import com.lorrenia.quasato.detail.exhibit.AudioExhibitComponent
import com.lorrenia.quasato.detail.exhibit.EmptyAdapter
import com.lorrenia.quasato.detail.exhibit.ExhibitAdapter
import com.lorrenia.quasato.detail.exhibit.TweetPlayDelegate
import com.lorrenia.quasato.detail.exhibit.ExhibitTweetAdapter
import com.lorrenia.quasato.detail.exhibit.ExhibitVideoAdapter
import com.lorrenia.quasato.detail.exhibit2.ExhibitPresenter
import com.lorrenia.quasato.detail.presenter.DetailVideoPresenter
import com.lorrenia.quasato.detail.presenter.DetailVideoView
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.view.loadmore.LoadMoreHelper
import com.lorrenia.quasato.lofter.post.panel.RepostDialog
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.playdetail.PlayDetailActivity
import com.lorrenia.quasato.playdetail.SnapScrollHelper
import com.lorrenia.quasato.playdetail.event.ExhibitDisplayed
import com.lorrenia.quasato.playdetail.event.ExhibitProgressChanged
import com.lorrenia.quasato.playdetail.event.ExhibitStoryDisplayed
import com.lorrenia.quasato.playdetail.event.PlayDetailEvent
import com.lorrenia.quasato.share.ShareConstants
import com.lorrenia.quasato.share.ShareHelper2
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.share.ui.DownloadShareFileDialog
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.share.ui.ShareVideoSwitchDialogFragment
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * Shows the exhibit items in a snap-scrolling list. Item and surface callbacks are forwarded to
 * the presenter, and page, progress and loading state are posted on the default RxBus
 * for the hosting screen.
 */
class ExhibitFragment : MvpSupportFragment<DetailVideoPresenter, DetailVideoView>(), ExhibitAdapter.SurfaceListener,
    TweetPlayDelegate.TweetInteraction, DetailVideoView, LoadMoreHelper.LoadListener, SnapScrollHelper.ScrollCallback {
    /**
     * These views come from R.layout.fragment_playdetail_exhibit, which onCreateView inflates, so
     * they are used only from onViewCreated onward.
     */
    private val lytTitle: ViewGroup by bindView(R.id.lyt_title)
    private val imbBackward: ImageView by bindView(R.id.imb_backward)
    private val imbMore: ImageButton by bindView(R.id.imb_more)
    private val txtTitle: TextView by bindView(R.id.txt_title)
    private val lytTip: LinearLayout by bindView(R.id.lyt_tip)
    private val rccRecycler: RecyclerView by bindView(R.id.rcc_recycler)
    /**
     * Events for controls, story, buffering, progress and scrolling all go to this one default
     * bus.
     */
    private val eventBus = RxBus.getDefault()
    /**
     * Computed on first use, which is in onCreate, and cached after that. It holds the
     * TweetTrendLogBean stored under "key_tweet_log_params" in the activity intent, or null if the
     * activity, intent or extras are missing.
     */
    private val dataSource by lazy {
        val activity = activity
        val intent = activity?.intent
        val extras = intent?.extras

        if (activity != null && intent != null && extras != null) {
            return@lazy extras.getParcelable<TweetTrendLogBean>("key_tweet_log_params")
        } else {
            return@lazy null
        }
    }
    /**
     * Read only in scrollToItem, which dismisses it when it is visible and the list moves to
     * another item.
     */
    private var lofterDialog: RepostDialog? = null
    /**
     * Holds the last dialog built by the more button, so scrollToItem can reach it while it is
     * still visible.
     */
    private var shareDialog: ShareDialogFragment? = null
    /**
     * A diffing component adapter. The components registered in onCreate render the models that
     * showList passes in.
     */
    private val adapter = com.quavarex.lego.ComponentAdapter()
    /**
     * The snap helper sends scroll progress and settle callbacks back to this fragment through
     * ScrollCallback. The page loader calls onLoadMore through LoadListener.
     */
    private val playDetailHelper = SnapScrollHelper()
    private val pageLoader = LoadMoreHelper()

    override fun createPresenter(): DetailVideoPresenter {
        // The hosting context must implement LogParams or this cast throws; the presenter
        // reads its initial state from the activity intent before it is returned.
        val presenter = ExhibitPresenter(context as LogParams)
        presenter.intent = activity?.intent
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toParams fills this map from dataSource. The same map instance is handed to every
        // component added below, so they all share these fixed parameters.
        val fixedParams = HashMap<String, Any?>()
        TweetTrendLogBean.CREATOR.toParams(fixedParams, dataSource)
        // Diffing and change tracking are switched on before any component is added or any model
        // arrives through showList.
        adapter.setDiffEnabled(true)
        adapter.setChangeTracking(true)
        // Tapping the empty placeholder pauses all playback through the presenter.
        adapter.addComponent(
            EmptyAdapter(
                View.OnClickListener {
                    presenter.pauseAll()
                }
            )
        )
        // context!! throws if the fragment is detached, but onCreate only runs once the fragment
        // is attached.
        adapter.addComponent(AudioExhibitComponent(context!!, fixedParams, this))
        adapter.addComponent(ExhibitVideoAdapter(context!!, fixedParams, this, this))
        // The explicit cast throws at runtime unless one of the interfaces this class implements
        // is an ExhibitAdapter.ExhibitInteraction.
        adapter.addComponent(
            ExhibitTweetAdapter(
                context!!, fixedParams,
                this as ExhibitAdapter.ExhibitInteraction,
                this
            )
        )

        with(playDetailHelper) {
            addListener(this@ExhibitFragment)
        }

        // The loader calls this listener only after onViewCreated attaches it to the RecyclerView.
        pageLoader.loadListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playdetail_exhibit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(lytTip) {
            // Tapping the tip selects page 1, the second item, as if the user had scrolled down.
            setOnClickListener { presenter.onPageSelected(1) }
        }
        with(imbBackward) {
            setOnClickListener {
                activity?.finish()
            }
        }
        with(imbMore) {
            // Builds a share dialog for the presenter's current container based on its tweetType.
            // A null type or any type other than "record" or "video" does nothing. The cast throws
            // if the host context does not implement LogParamsInterface.
            setOnClickListener {
                val logParamsInterface = this@ExhibitFragment.context as LogParamsInterface
                val container = presenter.currentContainer
                when (container?.tweetBean?.tweetType) {
                    "record" -> {
                        val recordings = presenter.currentContainer?.tweetBean?.recoding
                        if (recordings != null) {
                            val shareParams = ShareManager.buildRecordingsShareParams(recordings)
                            // When the built params carry a share id, the cached share info for
                            // that id is loaded before the dialog is created.
                            val shareId = shareParams.extra?.getString(ShareConstants.BundleKeys.getKEY_SHARE_ID())
                            if (shareId != null) {
                                ShareManager.loadCachedShareInfo(shareId)
                            }
                            // The third flag is true when the recording is not marked public, and
                            // the last flag tells whether it is audio.
                            val shareList = ArrayList(
                                ShareHelper2.getShareModelsWithRepost(
                                    recordings.isVideo, false, !recordings.recording?.is_public.isTrue(),
                                    true, recordings.isAudio()
                                )
                            )
                            shareDialog = ShareDialogFragment.newInstance(false, true, logParamsInterface.page, shareList, shareParams)
                            // The owner flag is true when the recording's user id matches the
                            // current user.
                            shareDialog?.setupRecordingMenu(0, recordings.user.userID == UserManager.getCurrentUserId(), recordings.recording)
                            // When the context is not valid, the dialog is still created and kept
                            // in shareDialog but is not shown.
                            if (ActivityUtils.isValidContext(this@ExhibitFragment.context)) {
                                shareDialog?.showDialogAllowingStateLoss(childFragmentManager, ShareDialogFragment::class.java.simpleName)
                            }
                        }
                    }
                    "video" -> {
                        val tweet = presenter.currentContainer?.tweetBean
                        if (tweet != null) {
                            val shareParams = TweetShareManager.buildShareParams(tweet)
                            val repost = tweet.repost
                            // Counts as video when the tweet or its repost has type "video", or
                            // the repost's recording is a video. For example, a "repost" tweet
                            // wrapping a video tweet gives true.
                            val isVideo = tweet.tweetType == "video" || repost?.tweetType == "video" ||
                                    repost?.recoding?.isVideo.isTrue()
                            val shareList = ArrayList(
                                ShareHelper2.getShareModelsWithRepost(
                                    isVideo, tweet.tweetType == "text" || repost?.tweetType == "text",
                                    !tweet.isPublic, false, false
                                )
                            )

                            shareDialog = ShareDialogFragment.newInstance(false, true, logParamsInterface.page, shareList, shareParams)
                            // The owner flag compares the tweet's userId with the current user.
                            shareDialog?.setupTweetMenu(3, tweet.userId == UserManager.getCurrentUserId(), tweet)
                            if (ActivityUtils.isValidContext(this@ExhibitFragment.context)) {
                                shareDialog?.showDialogAllowingStateLoss(childFragmentManager, "detail")
                            }
                        }
                    }
                }
            }
        }
        with(rccRecycler) {
            // The adapter is set before both helpers are attached, so each helper starts on a
            // populated RecyclerView.
            layoutManager = LinearLayoutManager(this@ExhibitFragment.context)
            adapter = this@ExhibitFragment.adapter

            playDetailHelper.attachToRecyclerView(this)
            pageLoader.attachToRecyclerView(this)
        }
        // Starts with no more pages until the presenter's first showList passes the real value.
        pageLoader.setHasMore(false)
        // The tip shows once: the preference is cleared as soon as it is shown, so later launches
        // hide it. It also hides on the first scroll with a positive offset.
        lytTip.visibility = if (UserPrefs.isShowExhibitTip) {
            UserPrefs.setShowExhibitTip(false)
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        super.onVisibleLoad(isFirstPrime)
        // The first visible load pauses playback, and every later visible load calls
        // presenter.release.
        if (isFirstPrime) {
            presenter.pauseAll()
        } else {
            presenter.release()
        }
    }

    override fun setKeepScreenOn(value: Boolean) {
        // If the fragment has no activity, there is no window and the request is ignored.
        val window = activity?.window
        if (window != null) {
            SystemUtils.setKeepScreenOn(window, value)
        }
    }

    override fun showTitle(value: String) {
        with(txtTitle) {
            text = value
        }
    }

    override fun showControls() {
        // showControls and hideControls post the same event for the current index, with true
        // and false respectively.
        eventBus.post(ExhibitDisplayed(presenter.currentIndex, true))
    }

    override fun hideControls() {
        eventBus.post(ExhibitDisplayed(presenter.currentIndex, false))
    }

    override fun showActions() {
        // The title is forced fully opaque while the story is shown; hideActions posts the
        // matching false event and fades it back.
        eventBus.post(ExhibitStoryDisplayed(presenter.currentIndex, true))
        lytTitle.alpha = 1f
    }

    override fun hideActions() {
        eventBus.post(ExhibitStoryDisplayed(presenter.currentIndex, false))
        // The animation always starts from 1f, so calling this while the title is already faded
        // snaps it back to opaque before fading to the resource fraction.
        val value = ResourceUtils.getFraction(R.fraction.exhibit_title_alpha)
        ObjectAnimator.ofPropertyValuesHolder(
            lytTitle, PropertyValuesHolder.ofFloat("alpha", 1f, value)
        )
            .start()
    }

    override fun showList(data: List<Any>, hasMore: Boolean) {
        // The hasMore flag is set before the models, so the loader's state already matches the new
        // list when the adapter updates.
        pageLoader.setHasMore(hasMore)
        adapter.updateModels(data)
    }

    override fun resetLoader(hasMore: Boolean) {
        // Ends the load in progress and resets the loader position. The no-more toast appears only
        // when the presenter reports no further pages.
        pageLoader.finishLoading()
        pageLoader.resetPosition()
        if (!hasMore) {
            ToastUtils.showShort(R.string.nomore_loading)
        }
    }

    /**
     * Refresh requests from the loader are ignored.
     */
    override fun onRefresh() {
    }

    override fun onLoadMore() {
        // Loading more is handed to the presenter through resume.
        presenter.resume()
    }

    override fun scrollToItem(position: Int, smooth: Boolean) {
        // Does nothing when the helper is already snapped to the target. For example, while
        // snapped at 2, scrollToItem(2, true) changes nothing. scrollToItem(3, false) jumps
        // straight to 3, then lets the helper settle without animating, closes a visible repost
        // dialog and calls onShareSuccess on a visible share dialog.
        if (playDetailHelper.getSnapPosition() != position) {
            if (!smooth) {
                rccRecycler.scrollToPosition(position)
            }
            playDetailHelper.smoothScrollToPosition(position, smooth)
            if (lofterDialog?.isVisible.isTrue()) {
                lofterDialog?.dismiss()
            }
            if (shareDialog?.isVisible.isTrue()) {
                shareDialog?.onShareSuccess()
            }
        }
    }

    override fun showBuffering(position: Int, loading: Boolean) {
        // Buffering and progress are relayed with the item position, so listeners on the hosting
        // screen can match them to a page.
        eventBus.post(ExhibitPlayerLoadingEvent(position, loading))
    }

    override fun updateProgress(position: Int, isPlay: Boolean, duration: Int, progress: Int) {
        eventBus.post(ExhibitProgressChanged(position, isPlay, duration, progress))
    }

    override fun openComments(origin: TweetContainerBean) {
        // "record" opens PlayDetailActivity with the "action_comment_rank" action. "video" opens
        // tweet detail with the flag set to true, and only when a tweetId exists. Any other type
        // is ignored.
        when (origin.tweetBean?.tweetType) {
            "record" -> {
                if (context != null) {
                    PlayDetailActivity.start(
                        context!!, "action_comment_rank",
                        dataSource
                    )
                }
            }
            "video" -> {
                val tweetID = origin.tweetBean?.tweetId
                if (context != null && tweetID != null) {
                    ActivityJumpUtil.openTweetDetail(context!!, tweetID, origin, true, dataSource)
                }
            }
        }
    }

    override fun downloadVideos(
        origin: TweetContainerBean,
        index: Int,
        params: Map<String, Any?>,
        dataSource: TweetTrendLogBean?
    ) {
        // Reposts carry their video files on the reposted tweet
        val containFileTweetBean = if (origin.tweetBean?.tweetType == "repost") {
            origin.tweetBean?.repost
        } else {
            origin.tweetBean
        }
        // Media without a mediaUrl are dropped, and a bean with no videos gives an empty list. The
        // dataSource parameter shadows the property, so the dialog gets the caller's value.
        val videos = containFileTweetBean?.videos?.mapNotNull {
            it.mediaUrl
        } ?: emptyList()
        val dialog = DownloadShareFileDialog.newInstance(containFileTweetBean?.tweetId, containFileTweetBean?.user?.stageName, videos, ShareDownloadListener(),
                true, dataSource, params, this.pageName)
        dialog?.showDialogAllowingStateLoss(childFragmentManager, DownloadShareFileDialog::class.java.simpleName)
    }

    override fun showShare(
        origin: TweetContainerBean,
        posY: Int,
        height: Int,
        index: Int,
        params: Map<String, Any?>,
        dataSource: TweetTrendLogBean?
    ) {
        // Without WhatsApp, the generic tweet share sheet opens, using "" when there is no top
        // page name. With WhatsApp, recordings are shared to it directly and video tweets open the
        // switch dialog. Other types do nothing.
        if (WhatsAppChecker.isInstalled().not()) {
            val tweet = origin.tweetBean
            if (tweet != null) {
                val topPageName = (StateManager.getInstance().topPageName) ?: ""
                ShareManager2.showTweetShare(childFragmentManager, tweet, topPageName, false)
            }
        } else {
            when (origin.tweetBean?.tweetType) {
                "record" -> {
                    val recordings = origin.tweetBean?.recoding
                    if (recordings != null) {
                        val shareParams = ShareManager.buildRecordingsShareParams(recordings)
                        ShareManager2.shareWhatsApp(activity, shareParams)
                    }
                }
                "video" -> {
                    // a missing validity flag counts as valid
                    if ((origin.tweetBean?.valid ?: true) && (origin.tweetBean?.repost?.valid ?: true)) {
                        val tweet = origin.tweetBean
                        if (tweet != null) {
                            // The log bean passes the index as a string, for example 4 becomes
                            // "4", together with the tweet's grade and rInfo.
                            ShareVideoSwitchDialogFragment.show(childFragmentManager, posY, height, tweet, pageName,
                                TweetTrendLogBean(pageName, index.toString(), tweet.grade, tweet.rInfo))
                        }
                    }
                }
            }
        }
    }

    override fun showRecordingMenu(media: PlaybackMedia) {
        // Passes -1 as the position. The cast throws if the context does not implement LogParams.
        RecordingActions.showRecordingMenu(context, media.recordings, -1, context as LogParams)
    }

    override fun openGiftRank() {
        if (context != null) {
            PlayDetailActivity.start(context!!, "action_gift_rank", dataSource)
        }
    }

    override fun canShowExhibit(origin: TweetContainerBean): Boolean {
        // Only the item the presenter treats as current may show its exhibit overlay.
        return presenter.isCurrentItem(origin)
    }

    override fun onExhibitClick(origin: TweetContainerBean) {
        presenter.toggleControls(origin)
    }

    override fun onLikeToggled(origin: TweetContainerBean, isPlay: Boolean) {
        presenter.setPlaying(isPlay)
    }

    override fun onPlayClick(origin: TweetContainerBean) {
        presenter.onDetailClick(origin)
    }

    override fun onGiftClick(origin: TweetContainerBean) {
        presenter.onGiftClick(origin)
    }

    override fun onCommentClick(origin: TweetContainerBean) {
        presenter.onCommentClick(origin)
    }

    override fun onSeekTo(origin: TweetContainerBean, progress: Int) {
        // The final progress goes to presenter.onDownloadClick before presenter.endSeek closes the
        // seek that onSeekStart opened.
        presenter.onDownloadClick(origin, progress)
        presenter.endSeek(origin)
    }

    override fun onSeekStart(origin: TweetContainerBean) {
        presenter.beginSeek(origin)
    }

    override fun onProgressUpdated(origin: TweetContainerBean, index: Int) {
        presenter.seekVideo(origin, index)
    }

    override fun onSingClick(origin: TweetContainerBean) {
        // Continues to onEnterRecordingClick only when the emitted login status has now set to
        // true.
        UserManager.showLoginDialog(App.INSTANCE, false).subscribe { loginEvent: LoginStatus ->
            if (loginEvent.now) {
                presenter.onEnterRecordingClick(origin)
            }
        }
    }

    override fun onTouchDown(origin: TweetContainerBean) {
        presenter.onVideoStart(origin)
    }

    override fun onShareRefresh(origin: TweetContainerBean) {
        presenter.onLikeClick(origin)
    }

    override fun onPreludeSkip(origin: TweetContainerBean, skipped: Int) {
        presenter.onDownloadClick(origin, skipped)
    }

    override fun onScrolledWithPercent(recyclerView: RecyclerView, vertical: OrientationHelper, state: Int, offset: Int, percent: Float, position: Int) {
        // Posted on every scroll tick with the presenter's current index, the scrolled position
        // and the state. Any positive offset hides the tip for good.
        eventBus.post(PlayDetailEvent(presenter.currentIndex, position, state))
        if (offset > 0) {
            lytTip.visibility = View.GONE
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, vertical: OrientationHelper, newState: Int, position: Int) {
        // A page is selected only once scrolling is idle, so positions passed mid-fling do not
        // switch items. The event is posted after the selection call.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            presenter.onPageSelected(position)
        }
        eventBus.post(PlayDetailEvent(presenter.currentIndex, position, newState))
    }

    override fun onLocationReported(origin: TweetContainerBean, posY: Int, height: Int) {
        // Forwards the item's on-screen y position and height, which showRepostDialog and
        // showShare also accept.
        presenter.onRepostClick(origin, posY, height)
    }

    override fun onLocationReportedWithPosition(origin: TweetContainerBean, posY: Int, height: Int, index: Int) {
        presenter.onShareClick(origin, posY, height, index)
    }

    override fun showRepostDialog(origin: TweetContainerBean, posY: Int, height: Int) {
        // Returns early when the container has no tweet. The dialog is shown only for a valid
        // context, and the cast throws if that context does not implement LogParamsInterface.
        val tweetBean = origin.tweetBean ?: return
        if (ActivityUtils.isValidContext(context)) {
            RepostDialog.show(childFragmentManager, posY, height, tweetBean, (context as LogParamsInterface).page, dataSource)
        }
    }

    override fun openDetail(origin: TweetContainerBean) {
        if (context != null) {
            // A recording opens PlayDetailActivity with a null action. Any other type needs a
            // tweetId and opens tweet detail with the flag set to false, whereas openComments
            // passes true.
            if (origin.tweetBean?.tweetType == "record") {
                PlayDetailActivity.start(context!!, null, dataSource)
            } else {
                val tweetID = origin.tweetBean?.tweetId ?: return
                ActivityJumpUtil.openTweetDetail(context!!, tweetID, origin, false, dataSource)
            }
        }
    }

    override fun onSurfaceDestroyed(origin: TweetContainerBean, surface: Surface) {
        // Surface lifecycle events are passed straight to the presenter for the item that owns the
        // surface.
        presenter.detachSurface(origin, surface)
    }

    override fun onSurfaceCreated(origin: TweetContainerBean, surface: Surface) {
        presenter.attachSurface(origin, surface)
    }

    /**
     * Cancel does nothing, while success and error each show a toast, whatever paths or message
     * they receive.
     */
    class ShareDownloadListener : DownloadShareFileDialog.DownloadCallback {
        override fun onCancel() {
        }

        override fun onSuccess(paths: List<String>) {
            ToastUtils.showShort(R.string.download_success)
        }

        override fun onError(msg: String) {
            ToastUtils.showShort(R.string.download_failed_and_later)
        }
    }
}
