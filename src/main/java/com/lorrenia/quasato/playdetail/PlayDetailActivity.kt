/*
 * Runs the playback detail screen. It wires a video and album playback controller, a gift panel
 * presenter, a comment input view and a multi-type list, and hands data loading and business
 * decisions to the presenter from createPresenter. onCreate builds the views and helpers first,
 * then initializes the presenter, applies the launch intent (which starts the current MediaQueue
 * item) and only then starts loads and event subscriptions. The presenter answers through
 * PlayDetailView callbacks such as updatePlayer, showPlayerState and refreshItems, which push
 * media into the player, the gift presenter and the list adapter. Flags shared by lifecycle
 * callbacks, gift listeners and presenter callbacks decide when to show loading, load the up-next
 * list or reload after a gift.
 */
package com.lorrenia.quasato.playdetail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mobimagic.adv.help.entity.AdvData
import com.quasato.app.DimenUtils
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.live.module.gift.view.GiftBigPlayView
import com.lorrenia.live.module.gift.view.GiftHistoryPlayView
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView
import com.lorrenia.live.module.gift.view.GiftSelectorView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.CollabJoinActivity
import com.lorrenia.quasato.analytics.AnalyticsTracker
import com.lorrenia.quasato.bean.VoteAlertBean
import com.lorrenia.quasato.comment.CommentItemCallback
import com.lorrenia.quasato.comment.input.entity.CommentCommonEvent
import com.lorrenia.quasato.comment.input.entity.EntityHolder
import com.lorrenia.quasato.comment.input.view.InputView
import com.lorrenia.quasato.comment.model.ClosedCommentItem
import com.lorrenia.quasato.comment.model.CommentBean
import com.lorrenia.quasato.comment.model.CommentCountTitleBean
import com.lorrenia.quasato.comment.model.HotCommentTitleBean
import com.lorrenia.quasato.comment.viewbinder.ClosedCommentViewBinder
import com.lorrenia.quasato.comment.viewbinder.CommentItemViewBinder
import com.lorrenia.quasato.comment.viewbinder.CommentTitleViewBinder
import com.lorrenia.quasato.comment.viewbinder.HotCommentTitleViewBinder
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.detail.ui.comment.RepostActionDialogFragment
import com.lorrenia.quasato.general.album.mv.AlbumMvController
import com.lorrenia.quasato.general.album.mv.AlbumView
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.pendant.PendantListView
import com.lorrenia.quasato.general.view.dialog.ChoiceDialogAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.magicad.AdvDataCache
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.playdetail.adapter.PlayDetailItem
import com.lorrenia.quasato.playdetail.adapter.RankInfoBinder
import com.lorrenia.quasato.playdetail.adapter.UpNextBottomViewBinder
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM
import com.lorrenia.quasato.playdetail.adapter.UpNextContentViewBinder
import com.lorrenia.quasato.playdetail.adapter.UpNextFooterBean
import com.lorrenia.quasato.playdetail.adapter.UpNextTitleBean
import com.lorrenia.quasato.playdetail.adapter.UpNextTitleViewBinder
import com.lorrenia.quasato.playdetail.contract.PlayDetailPresenter
import com.lorrenia.quasato.playdetail.contract.PlayDetailView
import com.lorrenia.quasato.playdetail.event.PlayDetailTabEvent
import com.lorrenia.quasato.playdetail.event.StarUpdateEvent
import com.lorrenia.quasato.playdetail.presenter.PlayDetailPresenterImpl
import com.lorrenia.quasato.playdetail.viewbinder.PlayDetailInfoBinder
import com.lorrenia.quasato.playdetail.viewbinder.PlayDetailMagicADBinder
import com.lorrenia.quasato.playdetail.viewbinder.PlayDetailStarRankingBinder
import com.lorrenia.quasato.player.MediaQueue
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserStore
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.PlayControlView
import com.lorrenia.quasato.view.VideoPlayView
import com.lorrenia.quasato.view.animView.HeartView

/**
 * 播放详情页面
 */
class PlayDetailActivity : PresenterActivity<PlayDetailPresenter, PlayDetailView>(), PlayDetailView {

    /**
     * Each view is resolved by id through the findView delegate. The ids belong to
     * activity_play_detail, which onCreate sets before any of these is read.
     */
    private val mLytTopBar by findView<View>(R.id.play_detail_top_bar)
    private val mVideoPlayView by findView<VideoPlayView>(R.id.play_detail_video_play)
    private val mAlbumView by findView<AlbumView>(R.id.play_detail_album)
    private val mPlayControlView by findView<PlayControlView>(R.id.play_detail_control)
    private val mImgClose by findView<ImageView>(R.id.play_detail_close_iv)
    private val mImgMore by findView<ImageView>(R.id.play_detail_more_iv)
    private val mTxtTitle by findView<TextView>(R.id.play_detail_title_tv)
    private val mTopBarBottomLine by findView<View>(R.id.play_detail_top_bar_divider_line)
    private val mInputCommentView by findView<InputView>(R.id.input_view)
    private val giftSelectorView by findView<GiftSelectorView>(R.id.live_gift_pick_view)
    private val giftHistoryPlayView by findView<GiftHistoryPlayView>(R.id.live_gift_history_play_view)
    private val giftBigPlayView by findView<GiftBigPlayView>(R.id.live_gift_big_play_view)
    private val giftRealtimePlayView by findView<GiftRealtimePlayView>(R.id.live_gift_realtime_play_view)
    private val mImgShutterView by findView<ImageView>(R.id.video_shutter)
    private val mPendantView by findView<PendantListView>(R.id.play_detail_pendant_view)
    private val mScrollView by findView<NestedScrollView>(R.id.nsv)
    private val mRecyclerView by findView<TypeRecyclerView>(R.id.type_recycler_view)
    private val btSing by findView<ImageButton>(R.id.bt_sing)
    private val lytRepost by findView<LinearLayout>(R.id.lyt_repost)
    private val lytComment by findView<LinearLayout>(R.id.lyt_comment)
    private val lytLike by findView<LinearLayout>(R.id.lyt_like)
    private val ivLike by findView<HeartView>(R.id.iv_action_like)
    private val lytGift by findView<LinearLayout>(R.id.lyt_gift)

    /**
     * Drives video and album playback for the current media. It is created in initPresenters and
     * released and nulled in onDestroy, so later calls through it become no-ops.
     */
    private var mediaPresenter: PlayDetailController? = null
    private var albumController: AlbumMvController? = null
    private var multiTypeAdapter: MultiTypeAdapter? = null
    private var commentTitleBinder: CommentTitleViewBinder? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Owns the gift picker and the gift play views. Its listeners feed giftShown and
     * shouldCheckNext, and onDestroy releases it and sets it to null.
     */
    private var giftManager: RecordingGiftPresenter? = null
    /**
     * Set by showVoteAlert and never cleared here. Once true, neither gift callback reloads player
     * data again.
     */
    private var voteLotteryShown = false
    /**
     * Set after the first successful gift send. onPickingResume reloads only when this is true.
     */
    private var giftShown = false
    /**
     * Cleared while the gift picker is paused and set again on resume. A send that succeeds during
     * the pause therefore does not reload at once.
     */
    private var shouldCheckNext = true
    /**
     * True means the next showPlayerState passes the recording through updateMediaSource.
     * updateMediaSource and onMediaChanged set it back to true, and showPlayerState clears it
     * after binding.
     */
    private var shouldShowLoading = true
    /**
     * Starts true and is cleared by the first showPlayerState that gets media. The up-next list is
     * therefore requested by bindMedia at most once per activity instance.
     */
    private var shouldLoadPlayList = true
    /**
     * Mirrors the InputView soft-input callbacks. The scroll listener reads it to decide whether a
     * scroll should close the keyboard.
     */
    private var softInputOpen = false
    /**
     * Both values are captured in bindMedia when the up-next list is loaded, and are read later by
     * the up-next footer click.
     */
    private var upNextCount = 0
    private var currentRecordingId: String? = null
    /**
     * Cached menu dialog. showCommentMenu reuses it while it is non-null, and dismissCommentDialog
     * nulls it so the next menu is built for the then-current comment type.
     */
    private var commentDialog: AlertDialog? = null
    /**
     * Stays null when the context was not alive in onCreate; the safe calls then make every show
     * and dismiss a no-op.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun createPresenter(): PlayDetailPresenter {
        return PlayDetailPresenterImpl()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_detail)
        // Keeps the screen awake for the whole time the page's window exists.
        SystemUtils.setKeepScreenOn(window, true)
        if (this.isContextAlive()) {
            // The loading indicator appears before any data is requested, and dismissLoading or
            // onDestroy closes it.
            loadingDialog = LoadingDialog(this)
            loadingDialog?.showLoading(false, true, null)
        }
        // The helpers and views must exist first: the presenter callbacks triggered below write
        // into giftManager, multiTypeAdapter and mInputCommentView.
        initPresenters()
        initRecyclerAdapter()
        initScrollListener()
        initInputView()
        // initialize runs before initIntentData, which already calls into the presenter through
        // setTrendLogBean and, via onNewIntent, updateIntent and handleIntent.
        presenter()?.initialize()
        initIntentData()
        // Loads start only after the trend log bean and the launch intent have been handed to the
        // presenter.
        presenter()?.loadData()
        presenter()?.loadExtraData()
        presenter()?.subscribeEvents()
    }

    private fun initPresenters() {
        // The album controller is created first because PlayDetailController receives it through a
        // non-null assertion.
        albumController = AlbumMvController(this, mAlbumView)
        mediaPresenter = PlayDetailController(this, mVideoPlayView, mPlayControlView, albumController!!,
                mImgShutterView, mLytTopBar)

        // Gift presenter
        giftManager = RecordingGiftPresenter(this,
                giftSelectorView, giftHistoryPlayView, giftRealtimePlayView, giftBigPlayView,
                object : RecordingGiftPresenter.GiftRankingListener {
                    override fun onSendError(giftId: Int, code: Int, msg: String) {
                        // Gift send failures are left to the presenter, which decides what to show
                        // for the code and message.
                        presenter().handleGiftResult(giftId, code, msg)
                    }

                    override fun onGiftRankingLoaded(starBean: Recordings.StarBean) {
                        // The presenter's star data is updated, and StarUpdateEvent is broadcast
                        // tagged with the current recording id so that other subscribers can match
                        // it to their recording.
                        presenter()?.updateStar(starBean)
                        EventBus.getDefault().post(StarUpdateEvent(presenter().getCurrentMedia()?.getRecordingId(), starBean))
                    }

                    override fun onSendSuccess() {
                        // After a send, the gift list is refreshed, and player data reloads only
                        // when the picker is not paused and no vote lottery dialog has been shown.
                        giftShown = true
                        giftManager?.refreshGiftList()
                        if (shouldCheckNext && !voteLotteryShown) {
                            reloadPlayerData()
                        }
                    }
                })
        giftManager?.setSource(getSourceName())
        // pause and resume defer the reload. For example, a send that succeeds while paused sets
        // giftShown but skips reload; on the next resume, shouldCheckNext is true and giftShown is
        // true, so the reload runs then. Because giftShown is not reset here, every later resume
        // reloads as long as voteLotteryShown is false.
        giftManager?.setPickingDismissListener(object : RecordingGiftPresenter.PickingDismissListener {
            override fun onPickingResume() {
                shouldCheckNext = true
                if (giftShown && !voteLotteryShown) {
                    reloadPlayerData()
                }
            }

            override fun onPickingPause() {
                shouldCheckNext = false
            }
        })
        mImgClose.setOnClickListener { onBackClicked() }
        mImgMore.setOnClickListener { onShareClicked() }
        // The sing button starts hidden while the gift entry is shown. The sing button still gets
        // a click listener below.
        btSing.visibility = View.GONE
        lytGift.visibility = View.VISIBLE
        btSing.setOnClickListener({
            // Each of these actions goes through the login dialog and runs only when the emitted
            // loginStatus.now is true.
            UserManager2.showLoginDialog(App.INSTANCE, false).subscribe({ loginStatus ->
                if (loginStatus.now) {
                    onSaveClicked()
                }
            })
        })
        lytComment.setOnClickListener({
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment)).subscribe({ loginStatus ->
                if (loginStatus.now) {
                    onCommentClicked()
                }
            })
        })
        lytGift.setOnClickListener({
            onGiftClicked()
        })
        lytLike.setOnClickListener({
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like)).subscribe({ loginStatus ->
                if (loginStatus.now) {
                    requestLike()
                }
            })
        })
        lytRepost.setOnClickListener({
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost)).subscribe({ loginStatus ->
                if (loginStatus.now) {
                    showRecordingDialog()
                }
            })
        })
    }


    private fun showRecordingDialog() {
        // The recording's smId is passed to the repost dialog, and "-1" is used when the current
        // media or its recording data is missing.
        val recordingId: String = presenter().getCurrentMedia()?.recordings?.recording?.smId ?: "-1"
        RepostActionDialogFragment.newInstance(1, recordingId, presenter().getCurrentMedia()?.recordings, presenter().getTrendLogBean())
                .showDialogAllowingStateLoss(supportFragmentManager, RepostActionDialogFragment::class.java.simpleName)

    }

    private fun requestLike() {
        // Stays unclickable until showLikeState re-enables it, so repeated taps cannot send
        // overlapping like toggles.
        lytLike.isClickable = false
        // getSourceName already falls back to "playdetail", so the elvis here only matters if it
        // ever returns null.
        presenter().toggleLike(getCurrentPageName(), getSourceName() ?: getCurrentPageName())
    }

    /**
     * 用于取消/点赞录音进行时的效果
     */
    override fun showLikeState(isAnimation: Boolean) {
        // isTrue turns a null result into false, so a missing current media shows the unliked
        // heart. Re-enabling the button at the end ends the lock taken in requestLike.
        if ((presenter().getCurrentMedia()?.isLiked()).isTrue()) {
            ivLike.setState(HeartView.HeartState.LIKE, isAnimation)
        } else {
            ivLike.setState(HeartView.HeartState.UNLIKE, isAnimation)
        }
        lytLike.isClickable = true
    }

    private fun initRecyclerAdapter() {
        // Nested scrolling is turned off so that the enclosing NestedScrollView owns scrolling;
        // that is why load-more is triggered from the scroll listener through checkLoadMore.
        mRecyclerView.setNestedScrollingEnabled(false)
        multiTypeAdapter = MultiTypeAdapter()
        // Each registered binder renders one item class. The list itself is the presenter's
        // getItemData().allItems, installed by refreshItems and refreshItem.
        multiTypeAdapter?.register(PlayDetailItem::class.java, PlayDetailInfoBinder(this))
        multiTypeAdapter?.register(Recordings.StarBean::class.java, PlayDetailStarRankingBinder(this, object : PlayDetailStarRankingBinder.StarRankingCallback {
            override fun onGiftItemClick(datas: List<UserModel>?, position: Int) {
                // Tapping a gift avatar ignores the list and position and opens the same screen as
                // tapping the users row.
                onUsersClick()
            }

            override fun onUsersClick() {
                // The user id comes from MediaQueue's current media, while the recording id comes
                // from the presenter's current media.
                val player = MediaQueue.getCurrentMedia()
                val userId = player?.userId ?: ""
                val recordingId = presenter().getCurrentMedia()?.getRecordingId()
                // The first star of the presenter's list is passed along, or null when that list
                // is null or empty.
                val star: Recordings.StarBean? = if (presenter().getStarList() != null) {
                    if ((presenter().getStarList()?.size ?: 0) > 0) presenter().getStarList()?.get(0) else null
                } else {
                    null
                }
                ActivityJumpUtil.openRecordingDetail(this@PlayDetailActivity, userId, recordingId, null, star, 2)
            }

            override fun onNoDataClick() {
            }

        }))
        multiTypeAdapter?.register(AdvData::class.java, PlayDetailMagicADBinder())
        // Replying to a comment and liking a comment require login; opening a comment and profile
        // navigation do not.
        multiTypeAdapter?.register(CommentBean::class.java, CommentItemViewBinder(this, object : CommentItemCallback {

            override fun onReplyClick(bean: CommentBean) {
                UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment)).subscribe({ loginStatus ->
                    if (loginStatus.now) {
                        presenter().getCommentPresenter()?.clickCommentItemReply(bean)
                    }
                })
            }

            override fun onLikeClick(bean: CommentBean, position: Int) {
                UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like)).subscribe({ loginStatus ->
                    if (loginStatus.now) {
                        presenter().getCommentPresenter()?.likeComment(bean, position)
                    }
                })
            }

            override fun onCommentClick(bean: CommentBean) {
                presenter().getCommentPresenter()?.clickCommentItem(bean)
            }

            override fun onAvatarClick(bean: CommentBean?) {
                if (ActivityUtils.isActivityAlive(this@PlayDetailActivity)) {
                    val logBean = LogRecordBean(getCurrentPageName(), getSourceName(), 0)
                    // A profile opens only when the comment has a non-empty user id, and only
                    // while the activity is still alive.
                    if (bean != null && !TextUtils.isEmpty(bean.getUserId())) {
                        ActivityJumpUtil.openProfileWithLog(this@PlayDetailActivity, bean.getUserId(), logBean)
                    }
                }
            }

            override fun onNameClick(bean: CommentBean?) {
                onAvatarClick(bean)
            }
        }))
        multiTypeAdapter?.register(HotCommentTitleBean::class.java, HotCommentTitleViewBinder())
        // The binder is kept in a field so bindMedia can retarget it to each new recording. "0"
        // stands in when no media source is current yet.
        commentTitleBinder = CommentTitleViewBinder(PlayerFacade.getCurrentMediaSource()?.getRecordingId() ?: "0")
        multiTypeAdapter?.register(CommentCountTitleBean::class.java, commentTitleBinder
                ?: CommentTitleViewBinder(PlayerFacade.getCurrentMediaSource()?.getRecordingId()))
        multiTypeAdapter?.register(ClosedCommentItem::class.java, ClosedCommentViewBinder())
        multiTypeAdapter?.register(UpNextContentBeanSM::class.java, UpNextContentViewBinder(object : UpNextContentViewBinder.UpNextContentCallback {

            override fun onItemClick(position: Int, item: UpNextContentBeanSM?) {
                // The item is cast to Recordings and looked up in MediaQueue. An index of -1,
                // meaning not queued, is ignored; otherwise that index plays and the page scrolls
                // back to the top.
                val index = MediaQueue.indexOf(item as Recordings?)
                if (index >= 0) {
                    PlayerController.getInstance().playAt(index)
                    resetScroll()
                }
            }

            override fun onSingClick(position: Int, item: UpNextContentBeanSM?) {
                // Singing an up-next item requires login; it then opens the recording menu for
                // that item.
                UserManager2.showLoginDialog(App.INSTANCE, false).subscribe({ loginStatus ->
                    if (loginStatus.now) {
                        openRecordingDetail(item)
                    }
                })
            }
        }))
        multiTypeAdapter?.register(UpNextTitleBean::class.java, UpNextTitleViewBinder())
        multiTypeAdapter?.register(UpNextFooterBean::class.java, UpNextBottomViewBinder(object : UpNextBottomViewBinder.UpNextBottomClickListener {
            // With more than two joins, for example upNextCount 3, the footer opens
            // CollabJoinActivity for the current recording. With two or fewer, it toggles the
            // list: a fully shown list collapses and a partial one expands.
            override fun onBottomClick(holderPosition: Int, item: UpNextFooterBean?) {
                //加入多人录音展示
                if (upNextCount > 2) {
                    CollabJoinActivity.start(this@PlayDetailActivity, currentRecordingId, upNextCount)
                } else {
                    if (item?.allShown.isTrue()) {
                        presenter().getUpNextPresenter()?.reloadCollapsed()
                    } else {
                        presenter().getUpNextPresenter()?.reloadExpanded()
                    }
                }
            }
        }))
        multiTypeAdapter?.register(RecordingRankTagBean::class.java, RankInfoBinder(object : RankInfoBinder.OnRankInfoClickListener {

            override fun onRankInfoClick(item: RecordingRankTagBean?) {
                if (ActivityUtils.isActivityAlive(this@PlayDetailActivity)) {
                    // A rank tag opens its url through UrlRouter, but only while the activity is
                    // alive.
                    UrlRouter.openUrl(this@PlayDetailActivity, item?.url)
                }
            }
        }))
        mRecyclerView.setAdapter(multiTypeAdapter)
        // Pull-to-refresh is off, so only the load-more path of the listener is used, and it
        // always asks the comment presenter for the next page.
        mRecyclerView.setPullRefreshEnabled(false)
        mRecyclerView.disableRefresh()
        layoutManager = LinearLayoutManager(this)
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.setLoadingListener(object : TypeRecyclerView.LoadingListener {
            override fun onLoadMore() {
                presenter().getCommentPresenter()?.loadMoreComments()
            }

            override fun onRefresh() {

            }
        })
    }

    private fun openRecordingDetail(item: UpNextContentBeanSM?) {
        if (presenter().getCurrentMedia() != null) {
            // The up-next item is passed to the recording menu with index 0, and only when the
            // presenter has a current media.
            RecordingActions.showRecordingMenu(this, item as Recordings?, 0, this)
        }
    }

    private fun initScrollListener() {
        mScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (softInputOpen.isTrue() && Math.abs(scrollY - oldScrollY) > 10) {
                KeyboardHelper.Companion.hideKeyboard(this@PlayDetailActivity)
                EventBus.getDefault().post(InputView.VisibilityEvent(0))
            }
            //自动刷新列表
            if (layoutManager != null) {
                val child = v.getChildAt(0)
                // The bottom is reached when scrollY equals content height minus viewport height.
                // For example, with content 3000 and viewport 1800, it triggers at scrollY 1200
                // and asks the list to load more comments.
                if (scrollY == child.measuredHeight - v.measuredHeight) {
                    mRecyclerView.checkLoadMore()
                }
            }

            //显示标题栏
            val total = mPlayControlView.height / 2
            if (total == 0) {
                return@OnScrollChangeListener
            }
            if (total <= Math.abs(scrollY)) {
                mTopBarBottomLine.visibility = View.VISIBLE
                mLytTopBar.setBackgroundResource(R.color.st_light_white)
                // Alpha grows over one top-bar height past the threshold and is capped at 1. For
                // example, with control height 600 the threshold is 300; with a top bar of 120,
                // scrollY 360 gives 60 / 120 = 0.5, and scrollY 420 or more gives 1.
                var startAplpha = (scrollY - total).toFloat() / mLytTopBar.height
                if (startAplpha > 1) {
                    startAplpha = 1f
                }
                mLytTopBar.alpha = startAplpha
                mTxtTitle.setTextColor(resources.getColor(R.color.black))
                mImgClose.setImageResource(R.drawable.navigation_down_black)
                mImgMore.setImageResource(R.drawable.icon_more_black_selector)
            } else {
                // An already transparent bar is left alone, so the reset to the light-on-video
                // style runs once each time the threshold is crossed upward.
                if (mLytTopBar.alpha <= 0F) {
                    return@OnScrollChangeListener
                }
                mLytTopBar.alpha = 0F
                mTopBarBottomLine.visibility = View.GONE
                mLytTopBar.setBackgroundResource(R.drawable.play_detail_top_bar_bg)
                mTxtTitle.setTextColor(ResourceUtils.getColor(R.color.white))
                mImgClose.setImageResource(R.drawable.navigation_down)
                mImgMore.setImageResource(R.drawable.icon_more_white_selector)
            }
        })
    }

    private fun initInputView() {
        mInputCommentView.setSoftInputListener(object : InputView.SoftInputListener {
            override fun onSoftInputShown() {
                softInputOpen = true
            }

            override fun onSoftInputHidden() {
                softInputOpen = false
            }
        })
        // typing "@" opens the user picker instead of inserting the character
        mInputCommentView.addInputFilter { source, start, end, dest, dstart, dend ->
            if ("@" == source.toString()) {
                mInputCommentView.hideKeyboard()
                // Request code 234 is the one onActivityResult checks for the picked user.
                AtUserActivity.LAUNCHER.start(this@PlayDetailActivity, 234, "light")
                ""
            } else {
                null
            }
        }
        mInputCommentView.setSendButton(createSendButton())

        // Hands the configured input view to the presenter, which wires sending and the comment
        // input logic.
        presenter().attachInputView(mInputCommentView)
    }

    private fun createSendButton(): ImageView {
        val iv = ImageView(this)
        iv.setImageResource(R.drawable.send_button_drawable)
        // The send button is a 40 dp square anchored to the bottom of its FrameLayout parent.
        val lp = FrameLayout.LayoutParams(
                DimenUtils.dp2px(this, 40f),
                DimenUtils.dp2px(this, 40f))
        lp.gravity = Gravity.BOTTOM
        iv.layoutParams = lp
        return iv
    }

    private fun reloadPlayerData() {
        presenter().reload()
    }

    override fun showVoteAlert(model: VoteAlertBean) {
        val view = layoutInflater.inflate(R.layout.vote_lottery_dialog, null)
        // The dialog may come back null. Every use below is guarded, yet voteLotteryShown is set
        // even when nothing is shown, which still stops the gift-triggered reloads.
        val dialog = AlertDialogs.showViewDialog(this, view, true)
        (view.findViewById(R.id.vote_lottery_dialog_title) as TextView).text = model.getContent_title()
        (view.findViewById(R.id.vote_lottery_dialog_content) as TextView).text = model.getContent_description()
        ImageLoader.with(this).loadString(model.getUrl_img()).withPlaceholderId(R.drawable.vote_lottery_dialog_img).withCenterCrop().withNoTransformation().into(view.findViewById(R.id.vote_lottery_dialog_img) as ImageView)
        val winBtn = view.findViewById(R.id.vote_lottery_dialog_btn) as Button
        winBtn.text = model.getButton_name()
        // The action button dismisses the dialog before routing to action_url; the close icon only
        // dismisses it.
        winBtn.setOnClickListener {
            if (dialog != null) {
                dialog.dismiss()
            }
            UrlRouter.openUrl(this@PlayDetailActivity, model.action_url)
        }
        view.findViewById<View>(R.id.vote_lottery_dialog_img_close).setOnClickListener { dialog?.dismiss() }
        if (dialog != null) {
            // Touching outside does not close the dialog, so only its two buttons and back
            // navigation remain as ways out.
            dialog.setCanceledOnTouchOutside(false)
        }
        if (ActivityUtils.isActivityAlive(this) && dialog != null) {
            dialog.show()
        }
        voteLotteryShown = true
    }

    override fun isFullScreen(): Boolean = true


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Turns off the swipe-back relate behaviour for this activity once creation completes.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeRelateEnable(this, false)
    }

    override fun onNewIntent(intent: Intent?) {
        //在这里 setIntent(Intent)刷新数据
        if (intent != null && com.quavarex.griffin.Griffin.isFromRoute(intent)) {
            setIntent(intent)
            presenter().updateIntent(intent)
            presenter().handleIntent(intent)
        } else if (intent != null && TextUtils.equals("action_gift_rank", intent.action)) {
            // Both rank actions open their panel from a runnable posted 100 ms later on the
            // presenter's handler. onDestroy removes these callbacks.
            presenter().getHandler()?.postDelayed(object : Runnable {
                override fun run() {
                    onGiftClicked()
                }
            }, 100)
        } else if (intent != null && TextUtils.equals("action_comment_rank", intent.action)) {
            // The queue's trendCount is set to 2 before the comment area is opened.
            MediaQueue.trendCount = 2
            presenter().getHandler()?.postDelayed(object : Runnable {
                override fun run() {
                    onCommentClicked()
                }
            }, 100)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Accepts only the result of the "@" picker. A chosen user is inserted as a mention after
        // the input is shown with a login check.
        if (requestCode == 234 && resultCode == Activity.RESULT_OK && data != null) {
            val atComponent = data.getParcelableExtra<AtUserComponent.Model>("choose_at_user")
            if (atComponent != null) {
                mInputCommentView.showWithLogin()
                mInputCommentView.insertMention(atComponent.stageName, atComponent.userId)
            }
        }
    }


    override fun finishWithError() {
        // Shows the online-play error toast and closes the page, which also plays the slide-down
        // transition from finish.
        CommonUtils.showToast(this, R.string.play_online_error)
        finish()
    }


    /**
     * Stops playback as an error and shows a non-cancelable notice. On OK it moves to the next
     * item only when isNeedCheckNext is set and playNext succeeds. Otherwise it resets the player
     * and closes the page through finishWithError.
     */
    override fun showUnavailableDialog(isNeedCheckNext: Boolean) {
        PlayerController.getInstance().stop(PlayerController.StopReason.ERROR)
        val dialog = AlertDialogs.showMessageDialog(this@PlayDetailActivity, "", getString(R.string.recording_unavailable_toast), getString(R.string.OK),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        if (!(isNeedCheckNext && PlayerController.getInstance().playNext(PlayerController.StopReason.SWITCH))) {
                            PlayerController.getInstance().reset()
                            finishWithError()
                        }
                    }
                })
        if (dialog != null) {
            dialog.setCancelable(false)
        }
        if (ActivityUtils.isActivityAlive(this) && dialog != null) {
            dialog.show()
        }
    }


    private fun initIntentData() {
        // Ads for this page's mid are prefetched before any list data arrives.
        MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_playdetail))

        //计算进入路径，设置统计数据
        var trendBean: TweetTrendLogBean? = intent.extras?.getParcelable<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean
        if (trendBean == null) {
            trendBean = MediaQueue.getTrendLogBean()
        }
        presenter().setTrendLogBean(trendBean)

        // The launch intent is handled like a new one, so routed and rank-action launches behave
        // the same as a reused instance.
        onNewIntent(getIntent())
        val controller = PlayerController.getInstance()
        // The current queue item repeats while this page is open; onDestroy picks the mode again
        // from the queue size.
        controller.setPlayMode(PlayerController.PlayMode.SINGLE_REPEAT)
        updateMediaSource(MediaQueue.getCurrentMedia())

    }

    /**
     * 切换到新录音，显示loading view
     */
    private fun updateMediaSource(mediaSrc: PlaybackMedia?) {
        // Playback is toggled for the new source, and the flag makes the next showPlayerState run
        // the loading path again.
        mediaPresenter?.togglePlayback(mediaSrc)
        shouldShowLoading = true
    }

    private fun onBackClicked() {
        KeyboardHelper.Companion.hideKeyboard(this)
        // A visible top bar (alpha not 0) means back navigation is available. Otherwise the tap
        // only reveals the player controls, matching onShareClicked.
        if (mLytTopBar.alpha != 0f) {
            onBackPressed()
        } else {
            mPlayControlView.showControls()
        }
    }

    override fun onBackPressed() {
        try {
            // The gift presenter handles back first, and the page closes only when it returns
            // false. With giftManager null, after onDestroy, back does nothing. Exceptions raised
            // here are printed and swallowed.
            if (giftManager != null && !giftManager?.handleBackPressed().isTrue()) {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun onShareClicked() {
        var location: String? = null
        // Without a network, a toast is shown and nothing else happens; with no current media, it
        // returns silently.
        if (!NetworkUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(R.string.network_error_tips)
            return
        }
        if (presenter().getCurrentMedia() == null) {
            return
        }
        if (mLytTopBar.alpha != 0f) {
            KeyboardHelper.Companion.hideKeyboard(this)
            val shareParams = ShareManager.buildPlayerShareParams(presenter().getCurrentMedia()!!)
            ShareManager2.showPlayDetailShare(supportFragmentManager,
                    (presenter().getCurrentMedia()?.userId == UserManager2.getCurrentUserId()),// isMine
                    (!(presenter().getCurrentMedia()?.isHidden()).isTrue()),
                    getCurrentPageName(),
                    true,
                    0,
                    shareParams,
                    presenter().getCurrentMedia()?.recordings?.recording)
            location = presenter().getCurrentMedia()?.getRecordingId()
            ShareTracker.logFunctionPanelClick(location)
        } else {
            mPlayControlView.showControls()
        }
    }

    private fun onSaveClicked() {
        if (presenter().getCurrentMedia() != null) {
            // The save action opens the recording menu for the current media with index -1, unlike
            // the 0 used for up-next items.
            RecordingActions.showRecordingMenu(this, presenter().getCurrentMedia()?.recordings, -1, this)
        }
    }

    private fun onCommentClicked() {
        // Only available media opens the comment area. The tab event is posted sticky, so a
        // subscriber that registers later still receives it; the other two events reach current
        // subscribers.
        if ((presenter().getCurrentMedia()?.isAvailable()).isTrue()) {
            EventBus.getDefault().postSticky(PlayDetailTabEvent(1))
            EventBus.getDefault().post(CommentCommonEvent(presenter().getCurrentMedia()?.getRecordingId()))
            EventBus.getDefault().post(EntityHolder(presenter().getCurrentMedia()))
        }
    }

    private fun onGiftClicked() {
        // The gift panel opens, the ranking is refreshed, and the click is logged.
        giftManager?.onGiftButtonClick()
        giftManager?.refreshGiftRanking()
        var mediaType: String? = null
        var isEntries = 0
        var isPollingPeriod = 0
        // isEntries is 1 when the contest is voting, and isPollingperiod is 1 when a promotion id
        // is non-empty. For example, a voting contest with an empty promotion id logs isEntries 1
        // and isPollingperiod 0.
        if (presenter().getCurrentMedia()?.recordings != null && presenter().getCurrentMedia()?.recordings?.recording != null) {
            mediaType = presenter().getCurrentMedia()?.recordings?.recording?.media_type
        }
        if (presenter().getCurrentMedia()?.recordings?.contest?.is_voting != null) {
            isEntries = if ((presenter().getCurrentMedia()?.recordings?.contest?.is_voting).isTrue()) 1 else 0
        }
        val id = presenter().getCurrentMedia()?.recordings?.contest?.promotion_id
        if (!TextUtils.isEmpty(id)) {
            isPollingPeriod = 1
        }
        val params = hashMapOf<String, Any?>("recording_id" to presenter().getCurrentMedia()?.getRecordingId(),
                "mediaType" to mediaType, "index" to 0, "isEntries" to isEntries, "isPollingperiod" to isPollingPeriod, "userid" to (UserManager2.getCurrentUserId()))

        EventLogger.getInstance().trackClick(getCurrentPageName(), "gift_btn", getSourceName() ?: getCurrentPageName(), params)

    }


    override fun finish() {
        // The slide-down transition is registered on the way out for every finish call, including
        // finishWithError.
        overridePendingTransition(R.anim.slide_down_anim_in, R.anim.slide_down_anim_out)
        super.finish()
    }


    override fun showToast(string: String) {
        CommonUtils.showToast(this, string)
    }

    override fun loadRecording(recordingId: String?) {
        presenter()?.loadRecording(recordingId)
    }

    override fun updatePlayer(mediaSrcEntity: PlaybackMedia?) {
        if (mediaSrcEntity != null) {
            // The comment input presenter is pointed at the recording id, the trend log bean and,
            // when recording data exists, its smId.
            presenter().getCommentInputPresenter()?.setRecordingSource(mediaSrcEntity.getRecordingId(), presenter().getTrendLogBean(), if ((mediaSrcEntity.recordings != null) && (mediaSrcEntity.recordings?.recording != null)) mediaSrcEntity.recordings?.recording?.smId else null)

            //update titlebar
            mTxtTitle.text = mediaSrcEntity.getTitle()

            // The media is loaded into the playback controller and then handed to the gift
            // presenter, so gifts target this recording.
            updatePlayerInfo(mediaSrcEntity)

            //选择MediaSource
            giftManager?.setMedia(mediaSrcEntity)
        } else {
            // Null media throws only in debug builds; other builds ignore the call.
            if (CommonUtils.isDebugBuild()) throw IllegalStateException("You should call checkAndShowMedia() instead!!!")
        }

    }

    override fun showPlayerState(mediaSrcEntity: PlaybackMedia?) {
        if (mediaSrcEntity != null) {
            // Only the first call after creation or a media switch gets the loading and play-list
            // steps, because both flags are cleared after binding.
            bindMedia(mediaSrcEntity, shouldShowLoading, shouldLoadPlayList)
            shouldShowLoading = false
            shouldLoadPlayList = false
        }
    }

    private fun bindMedia(recording: PlaybackMedia, isShowLoading: Boolean, isLoadPlayList: Boolean) {
        if (commentTitleBinder != null) {
            // The comment title binder is retargeted to the new recording before the comment
            // presenter binds it.
            commentTitleBinder?.setRecordingId(recording.getRecordingId())
        }
        if (isShowLoading) {
            updateMediaSource(recording)
        }
        presenter().getCommentPresenter()?.bindRecording(this, recording)
        if (isLoadPlayList && presenter().getUpNextPresenter() != null) {
            // The up-next list is refreshed when the queue is in single mode or holds fewer than 2
            // items.
            val needRefresh = MediaQueue.isSingleMode() || MediaQueue.size() < 2
            upNextCount = recording.joinCount
            currentRecordingId = recording.getRecordingId()
            // Local recordings never request the up-next list, although their join count and id
            // are still recorded.
            if (!recording.isLocal()) {
                presenter().getUpNextPresenter()?.load(recording.getRecordingId(), upNextCount, 3, needRefresh, recording.isLocal())
            }
        } else {
            // When the play list is not loaded this time and the recording is unavailable, loading
            // is turned off and the indicator dismissed, since no playback will end it.
            if (!recording.isAvailable()) {
                shouldShowLoading = false
                dismissLoading()
            }
        }
        presenter().updateMedia(recording)
        if (recording.recordings != null) {
            // Star data is bound only when recording data is present.
            presenter().bindStar(recording.recordings?.star)
        }
        // A collab invite shows the join icon on the sing button, and anything else shows the sing
        // icon.
        if ((recording.recordings?.recording?.isCollabInvite()).isTrue()) {
            btSing.setImageResource(R.drawable.icon_detail_join)
        } else {
            btSing.setImageResource(R.drawable.icon_detail_sing)
        }
        //控制评论展示
        if ((recording.recordings?.isCommentOpen()).isTrue()) {
            lytComment.visibility = View.VISIBLE
        } else {
            lytComment.visibility = View.GONE
        }
    }

    override fun dismissLoading() {
        loadingDialog?.dismissLoading()
    }

    private fun updatePlayerInfo(mediaSrc: PlaybackMedia?) {
        mediaPresenter?.loadMedia(mediaSrc)
    }

    override fun showRecordingInfo(mediaSrcEntity: PlaybackMedia, model: Recordings?) {
        // Star and rank tag are bound from the model first, then the presenter fetches fuller
        // recording info using the source and page names.
        presenter()?.bindStar(model?.star)
        presenter()?.setRankTag(model?.rankTagInfo)
        presenter().requestRecordingInfo(getSourceName() ?: getCurrentPageName(), getCurrentPageName())
    }

    override fun loadPendants(mediaSrcEntity: PlaybackMedia?) {
        // Empty ids become 0. The recording id is passed as a number, while the user id is parsed
        // and then converted back to a string.
        val recordingId = if (!TextUtils.isEmpty(mediaSrcEntity?.getRecordingId())) StringUtils.parseLong(mediaSrcEntity?.getRecordingId()) else 0L
        val userId = if (!TextUtils.isEmpty(mediaSrcEntity?.userId))
            StringUtils.parseLong(mediaSrcEntity?.userId)
        else
            0L
        mPendantView.loadPendants("recording_play", 0L, recordingId, userId.toString())

    }

    override fun hideLoading() {
        if (!presenter().isLoading()) {
        }
    }

    override fun preloadAvatar() {
        // The owner's avatar is preloaded only when the presenter reports ready.
        if (presenter().isReady()) {
            ImageLoader.with(baseContext).loadString(presenter().getCurrentMedia()?.recordings?.user?.avatar).preload()
            afterAvatarPreload()
        } else {
            onNotReady()
        }

    }

    private fun afterAvatarPreload() {
    }

    private fun onNotReady() {
    }

    private fun resetScroll() {
        mScrollView.scrollY = 0
    }

    fun getCurrentPageName(): String {
        return "playdetail"
    }

    fun getSourceName(): String? {
        // This falls back to the page name when no media source or source string exists.
        return PlayerFacade.getCurrentMediaSource()?.getSource() ?: "playdetail"
    }

    override fun onResume() {
        LogUtils2.debug("player", "onResume")
        // While the page is in front, a playback failure raises the unavailable dialog with
        // advancing allowed. onPause removes this callback.
        PlayerController.getInstance().setPlayCallback {
            showUnavailableDialog(true) }
        presenter().resume()
        super.onResume()
        if (albumController != null) {
            albumController?.resume()
        }
        // Starts playback on resume only when the player holds no ready media; ready media, playing
        // or paused, is left as it is.
        if (!PlayerController.getInstance().isPlayingNow()) {
            PlayerController.getInstance().togglePlayPause()
        }
        AnalyticsTracker.getInstance(applicationContext).logEvent("online_play", "enter_play_screen")
    }

    override fun onStart() {
        LogUtils2.debug("player", "onStart")
        super.onStart()
        // Current media is shown on start when the player is playing. Otherwise it is shown only
        // while a loading pass is still pending.
        if (PlayerController.getInstance().isPlayingNow()) {
            if (PlayerFacade.getCurrentMediaSource() != null) {
                presenter().checkAndShowMedia(PlayerFacade.getCurrentMediaSource())
            }
        } else if (shouldShowLoading && PlayerFacade.getCurrentMediaSource() != null) {
            presenter().checkAndShowMedia(PlayerFacade.getCurrentMediaSource())
        }
        checkAutoOpenArea()
        mPendantView.onResume()

    }

    private fun checkAutoOpenArea() {
        // The type stays 0 unless the queue requests auto-open. Area 1 shows the media and opens
        // the gift panel; area 2 only shows the media.
        var type = 0
        if (MediaQueue.isAutoOpen()) {
            type = MediaQueue.getAutoOpenArea()
        }
        if (type == 1) {
            if (PlayerFacade.getCurrentMediaSource() != null) {
                presenter().checkAndShowMedia(PlayerFacade.getCurrentMediaSource())
            }
            onGiftClicked()
        } else if (type == 2) {
            if (PlayerFacade.getCurrentMediaSource() != null) {
                presenter().checkAndShowMedia(PlayerFacade.getCurrentMediaSource())
            }
        } else if (!UserStore.isLoggedIn() && !presenter().isReady()) {
        }
    }


    override fun refreshItems() {
        // The adapter's whole list is replaced with the presenter's current items and fully
        // redrawn.
        multiTypeAdapter?.setItems(presenter().getItemData()?.allItems)
        multiTypeAdapter?.notifyDataSetChanged()
    }

    /** Shows the presenter's list, as refreshItems does. */
    override fun showContent() = refreshItems()

    /** A collab recording of the page became current. */
    override fun updateCollab(media: PlaybackMedia) = onMediaChanged(media)

    override fun refreshItem(position: Int) {
        // The whole list is swapped in, but only one position is redrawn, so the other items must
        // be unchanged for the adapter to stay consistent.
        multiTypeAdapter?.setItems(presenter().getItemData()?.allItems)
        multiTypeAdapter?.notifyItemChanged(position)
    }

    override fun onStop() {
        super.onStop()
        // Pendants and the gift presenter pause with the page stop. onStart resumes the pendants.
        mPendantView.onPause()
        giftManager?.onStop()
    }

    override fun onPause() {
        super.onPause()
        // The failure callback is dropped while the page is not in front. The notification is
        // refreshed, album playback pauses and the keyboard closes.
        PlayerController.getInstance().setPlayCallback(null)
        PlayerController.getInstance().refreshNotification()
        if (albumController != null) {
            albumController?.pause()
        }
        mInputCommentView.hideKeyboard()
    }

    override fun rebindComments() {
        // Comments are bound again to the presenter's current media, as opposed to bindRecording
        // used on a media switch.
        presenter().getCommentPresenter()?.rebindRecording(this, presenter().getCurrentMedia())
    }

    override fun onMediaChanged(mediaSrcEntity: PlaybackMedia?) {
        // The gift panel closes on every media change. Playback is toggled only when the new media
        // is not equal to the presenter's current one.
        giftManager?.hideGiftPanel()
        if (mediaSrcEntity != presenter().getCurrentMedia()) {
            updateMediaSource(mediaSrcEntity)
            shouldShowLoading = true
        }
    }

    override fun setLoadMoreEnabled(flag: Boolean) {
        mRecyclerView.finishLoadMore(flag)
        // When more loading is disabled, the list adapter and the multi-type adapter are both
        // redrawn in full.
        if (!flag) {
            mRecyclerView.refreshAdapter()
            // 在这里做刷新
            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    override fun showCommentMenu(isMyComment: Boolean, isMyRecording: Boolean) {
        // The menu type comes from two flags: who wrote the comment and who owns the recording.
        val type = if (isMyComment)
            if (isMyRecording)
                PlayDetailLauncher.CommentDialogType.MY_COMMENT_MY_RECORDING
            else
                PlayDetailLauncher.CommentDialogType.MY_COMMENT_OTHER_RECORDING
        else
            if (isMyRecording)
                PlayDetailLauncher.CommentDialogType.OTHER_COMMENT_MY_RECORDING
            else
                PlayDetailLauncher.CommentDialogType.OTHER_COMMENT_OTHER_RECORDING
        // A cached dialog is shown again as is. The type only takes effect after
        // dismissCommentDialog has cleared the cache.
        if (commentDialog == null) {
            commentDialog = createCommentDialog(type)
        }
        if (commentDialog != null && ActivityUtils.isActivityAlive(this@PlayDetailActivity)) {
            commentDialog?.show()
        }
    }

    private fun createCommentDialog(type: PlayDetailLauncher.CommentDialogType): AlertDialog? {
        val dialog: STBaseDialogView? = when (type) {
            // Both "my comment" cases share one menu, whose position 0 deletes the comment. Every
            // choice then closes the menu and clears the cache.
            PlayDetailLauncher.CommentDialogType.MY_COMMENT_MY_RECORDING, PlayDetailLauncher.CommentDialogType.MY_COMMENT_OTHER_RECORDING -> STBaseDialogView.Builder(this).titleEnable(false).listAdapter(ChoiceDialogAdapter(R.array.comment_dialog_with_delete, R.color.comment_dialog_text, this)).onItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    when (position) {
                        0 -> {
                            presenter().getCommentPresenter()?.deleteComment()
                        }
                    }
                    dismissCommentDialog()
                }
            }).build()

            // On my recording, someone else's comment offers: reply (login needed) at 0, report at
            // 1 and delete at 2.
            PlayDetailLauncher.CommentDialogType.OTHER_COMMENT_MY_RECORDING -> STBaseDialogView.Builder(this).titleEnable(false).listAdapter(ChoiceDialogAdapter(R.array.other_comment_dialog_with_delete, R.color.comment_dialog_text, this)).onItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    when (position) {
                        0 -> {
                            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment)).subscribe({ loginStatus ->
                                if (loginStatus.now) {
                                    presenter().getCommentPresenter()?.openReplyInput()
                                }
                            })
                        }
                        1 -> {
                            presenter().getCommentPresenter()?.reportComment(0)
                        }
                        2 -> {
                            presenter().getCommentPresenter()?.deleteComment()
                        }
                        else -> {
                        }
                    }
                    dismissCommentDialog()
                }
            }).build()

            // On someone else's recording, someone else's comment offers only reply (login needed)
            // at 0 and report at 1; other positions just close the menu.
            PlayDetailLauncher.CommentDialogType.OTHER_COMMENT_OTHER_RECORDING -> STBaseDialogView.Builder(this).titleEnable(false).listAdapter(ChoiceDialogAdapter(R.array.comment_dialog_without_delete, R.color.comment_dialog_text, this)).onItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    when (position) {
                        0 -> {
                            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment)).subscribe({ loginStatus ->
                                if (loginStatus.now) {
                                    presenter().getCommentPresenter()?.openReplyInput()
                                }
                            })
                        }
                        1 -> {
                            presenter().getCommentPresenter()?.reportComment(0)
                        }
                        else -> {
                        }
                    }
                    dismissCommentDialog()
                }
            }).build()

            else -> null
        }
        // The list view is wrapped in a cancelable dialog, and cancelling it also clears the
        // cached dialog.
        return AlertDialogs.showViewDialogWithCancel(this, dialog, true, object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                dismissCommentDialog()
            }
        })
    }

    override fun isCommentTitleBelowTop(): Boolean {
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition()
        val position = presenter().getCommentTitlePosition()
        // The elvis binds before the comparison, so a missing layout manager counts as position 0.
        // For example, first visible 2 and title at 5 gives true.
        return firstVisibleItemPosition ?: 0 < position
    }

    override fun setCommentClosed(isClose: Boolean) {
        if (isClose) {
            lytComment.visibility = View.GONE
        } else {
            lytComment.visibility = View.VISIBLE
        }
    }

    override fun showBadge(commentNum: Int?) {
    }

    override fun scrollToComments() {
        val pos = presenter().getCommentTitlePosition()
        if (pos >= 0) {
            // The on-screen child whose adapter position equals the title position is looked for.
            // The result is null when that row is not currently laid out.
            val firstView: View? = when (layoutManager) {
                null -> null
                else -> {
                    layoutManager?.childCount?.let { max ->
                        (0 until max).firstOrNull { i ->
                            val child = layoutManager?.getChildAt(i)
                            child != null && pos == mRecyclerView.getChildAdapterPosition(child)
                        }?.let { index ->
                            layoutManager?.getChildAt(index)
                        }
                    }
                }
            }
            // The target is the title row's top plus the control view height; 460 dp stands in for
            // the top when the row is not on screen.
            val scrollHeight = (firstView?.top ?: DimenUtils.dp2px(this, 460f)) + mPlayControlView.height
            mScrollView.scrollY = scrollHeight
        }
        // The comment event is posted even when the title position is negative and no scroll
        // happens.
        EventBus.getDefault().post(CommentCommonEvent(presenter().getCurrentMedia()?.getRecordingId()))
    }

    private fun dismissCommentDialog() {
        // A menu that is not showing is still dropped from the cache, so the next showCommentMenu
        // builds a new one.
        if (commentDialog != null) {
            if (commentDialog?.isShowing.isTrue()) {
                commentDialog?.dismiss()
            }
            commentDialog = null
        }
    }

    override fun onDestroy() {
        // The play mode is reset before leaving: a queue of at most one item keeps repeating, and
        // a longer queue plays in sequence.
        if (MediaQueue.size() <= 1) {
            PlayerController.getInstance().setPlayMode(PlayerController.PlayMode.SINGLE_REPEAT)
        } else {
            PlayerController.getInstance().setPlayMode(PlayerController.PlayMode.SEQUENCE)
        }
        // Pending delayed openers from onNewIntent are removed so they cannot run after
        // destruction.
        presenter().getHandler()?.removeCallbacksAndMessages(null)
        albumController?.release()
        albumController = null
        mediaPresenter?.release()
        mediaPresenter = null
        if (presenter().getCommentInputPresenter() != null) {
            presenter().getCommentInputPresenter()?.onPageUnload()
        }
        giftManager?.release()
        giftManager = null
        // Ad data cached under this activity's hashCode is dropped along with the other page
        // helpers.
        AdvDataCache.remove(hashCode())
        if (presenter().getCommentPresenter() != null) {
            presenter().getCommentPresenter()?.release()
        }
        if (presenter().getUpNextPresenter() != null) {
            presenter().getUpNextPresenter()?.release()
        }
        loadingDialog?.dismissLoading()
        mPendantView.onDestroy()
        KeyboardHelper.Companion.hideKeyboard(this)
        super.onDestroy()
        // The player facade is released last, after the framework's own onDestroy has run.
        PlayerFacade.release()
    }

    companion object PlayDetailLauncher {

        /**
         * Tags are the comment class name plus a suffix, which gives hot and recent comments
         * distinct keys.
         */
        val hotCommentTag = CommentBean::class.java.name + "hot_comment"

        val recentCommentTag = CommentBean::class.java.name + "recent_comment"

        @JvmStatic
        fun start(context: Context, action: String?, trendBean: TweetTrendLogBean?) {
            val playIntent = Intent(context, PlayDetailActivity::class.java)
            if (!TextUtils.isEmpty(action)) {
                playIntent.action = action
            }
            if (trendBean != null) {
                playIntent.putExtra("key_tweet_log_params", trendBean as Parcelable)
            }

            // A non-activity context has no task to start into, so NEW_TASK is added for it.
            if (context !is Activity) {
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The flags are or-ed in so NEW_TASK is kept. With SINGLE_TOP and CLEAR_TOP, an
            // existing instance is brought back and gets onNewIntent instead of a second copy.
            playIntent.flags = playIntent.flags or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(playIntent)

        }

        /**
         * Combines comment ownership and recording ownership; createCommentDialog maps each value
         * to its menu.
         */
        enum class CommentDialogType {
            MY_COMMENT_MY_RECORDING, MY_COMMENT_OTHER_RECORDING, OTHER_COMMENT_MY_RECORDING, OTHER_COMMENT_OTHER_RECORDING
        }
    }
}
