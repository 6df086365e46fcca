/*
 * Shows one picture with its info row, an ad row and a paged comment list, all inside one outer
 * scroll view topped by a cover image. The presenter loads the detail and calls back here:
 * showPictureDetail fills the bottom bar and starts the image loads, refreshList and refreshItem
 * copy rows from the presenter's tag adapter, and updateCommentCount keeps the count title in
 * step. User actions on comments are passed to the presenter's comment helper. Two pieces of state
 * are shared between methods. The inputVisible flag is set by the soft input listener and read by
 * the scroll and cover-tap handlers. The cached commentDialog is built on first show and cleared
 * on dismiss.
 */
package com.lorrenia.quasato.lofter.detail.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mobimagic.adv.help.entity.AdvData
import com.quasato.app.DimenUtils
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.input.CommentInputPresenter
import com.lorrenia.quasato.comment.CommentItemCallback
import com.lorrenia.quasato.comment.model.ClosedCommentItem
import com.lorrenia.quasato.comment.model.CommentBean
import com.lorrenia.quasato.comment.model.CommentCountTitleBean
import com.lorrenia.quasato.comment.model.HotCommentTitleBean
import com.lorrenia.quasato.comment.input.view.InputView
import com.lorrenia.quasato.comment.viewbinder.ClosedCommentViewBinder
import com.lorrenia.quasato.comment.viewbinder.CommentItemViewBinder
import com.lorrenia.quasato.comment.viewbinder.CommentTitleViewBinder
import com.lorrenia.quasato.comment.viewbinder.HotCommentTitleViewBinder
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.view.dialog.ChoiceDialogAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailPresenter
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailView
import com.lorrenia.quasato.lofter.detail.event.PictureDetailUpdateEvent
import com.lorrenia.quasato.lofter.detail.presenter.PictureDetailPresenterImpl
import com.lorrenia.quasato.lofter.detail.component.PictureDetailInfoBinder
import com.lorrenia.quasato.lofter.detail.model.PictureDetailInfoBean
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.playdetail.view.PlayDetailBottomBar
import com.lorrenia.quasato.playdetail.viewbinder.PlayDetailMagicADBinder
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.PictureShareManager
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.common.CommonUtils
import kotlin.math.abs

/**
 * Implements PictureDetailView, so the presenter from createPresenter can drive this screen
 * through the view callbacks below.
 */
class PictureDetailActivity : PresenterActivity<PictureDetailPresenter, PictureDetailView>(), PictureDetailView {

    private val toolbar: RelativeLayout by findView(R.id.toolbar)
    private val coverImageView: ImageView by findView(R.id.cover_iv)
    private val scrollView: NestedScrollView by findView(R.id.nsv)
    private val toolbarFinishImageView: ImageView by findView(R.id.picture_detail_toolbar_finish_iv)
    private val toolbarMoreImageView: ImageView by findView(R.id.picture_detail_more_iv)
    private val inputCommentView: InputView by findView(R.id.input_view)
    private val toolbarCoverImageView: ImageView by findView(R.id.picture_detail_toolbar_cover_iv)
    private val bottomBar: PlayDetailBottomBar by findView(R.id.picture_detail_bottom_bar)
    private val recyclerView: TypeRecyclerView by findView(R.id.picture_type_recycler_view)
    /**
     * Created on first access; onCreate shows it right away, so the later dismiss calls reuse the
     * same instance.
     */
    private val progressLazy = lazy { STProgress(this) }

    /**
     * Set only by the soft input listener. While it is true, a scroll of more than 10 px closes
     * the keyboard, and a tap on the cover closes the keyboard instead of opening the viewer.
     */
    private var inputVisible: Boolean? = false
    private var adapter: MultiTypeAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Comes from the intent in readIntentExtras and stays null or empty if neither extra key is
     * present.
     */
    private var pictureId: String? = null
    private var inputPresenter: CommentInputPresenter? = null
    /**
     * Built by the first showCommentDialog and reused until dismissCommentDialog clears it.
     */
    private var commentDialog: AlertDialog? = null
    private var commentTitleBinder: CommentTitleViewBinder? = null

    override fun createPresenter(): PictureDetailPresenter = PictureDetailPresenterImpl()

    /**
     * The order matters: the progress shows first, and the input view and bottom bar are wired
     * before any load. The picture id is read before initCommentHelper and subscribeEvents, so the presenter has it
     * when loading starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_detail)
        progressLazy.value.show(false, true, null)
        bindListeners()
        presenter.initItemPool()
        readIntentExtras()
        setupAdapter()
        presenter.initCommentHelper()
        presenter.subscribeEvents()
    }

    /**
     * Registers one binder per row class, so the presenter's item lists can hold mixed rows. It
     * also wires the comment callbacks to the comment helper and installs the scroll listener that
     * drives the toolbar look, keyboard hiding and load-more.
     */
    private fun setupAdapter() {
        adapter = MultiTypeAdapter()
        adapter?.apply {
            register(PictureDetailInfoBean::class.java, PictureDetailInfoBinder())
            register(AdvData::class.java, PlayDetailMagicADBinder())
            register(CommentBean::class.java, CommentItemViewBinder(this@PictureDetailActivity, object : CommentItemCallback {
                override fun onCommentClick(bean: CommentBean?) {
                    presenter.getCommentHelper()?.clickCommentItem(bean)
                }

                override fun onReplyClick(bean: CommentBean?) {
                    presenter.getCommentHelper()?.clickCommentItemReply(bean)
                }

                override fun onAvatarClick(bean: CommentBean?) {
                    // Profile jumps happen only while the activity is alive and the comment
                    // carries a non-empty userId; otherwise the tap does nothing.
                    if (ActivityUtils.isActivityAlive(this@PictureDetailActivity)) {
                        val logBean = LogRecordBean(getPage(), getSource(), 0)
                        if (bean != null && !TextUtils.isEmpty(bean.userId)) {
                            ActivityJumpUtil.openProfileWithLog(this@PictureDetailActivity, bean.userId, logBean)
                        }
                    }
                }

                override fun onUserNameClick(bean: CommentBean?) {
                    if (ActivityUtils.isActivityAlive(this@PictureDetailActivity)) {
                        if (bean != null && !TextUtils.isEmpty(bean.userId)) {
                            val logBean = LogRecordBean(getPage(), getSource(), 0)
                            ActivityJumpUtil.openProfileWithLog(this@PictureDetailActivity, bean.userId, logBean)
                        }
                    }
                }

                override fun onLikeClick(bean: CommentBean?, position: Int) {
                    presenter.getCommentHelper()?.likeComment(bean, position)
                }
            }))
            register(HotCommentTitleBean::class.java, HotCommentTitleViewBinder())
        }
        // This binder needs pictureId, so readIntentExtras must run before setupAdapter, as it
        // does in onCreate.
        commentTitleBinder = CommentTitleViewBinder(pictureId)
        adapter?.register(CommentCountTitleBean::class.java, commentTitleBinder!!)
        adapter?.register(ClosedCommentItem::class.java, ClosedCommentViewBinder())
        recyclerView.apply {
            setAdapter(this@PictureDetailActivity.adapter)
            // Pull-to-refresh is turned off and onRefresh below is empty; only load-more paging is
            // used.
            setPullRefreshEnabled(false)
            disableRefresh()
            this@PictureDetailActivity.layoutManager = LinearLayoutManager(this@PictureDetailActivity)
            setLayoutManager(this@PictureDetailActivity.layoutManager)
            setLoadingListener(object : TypeRecyclerView.LoadingListener {
                override fun onRefresh() {
                }

                override fun onLoadMore() {
                    presenter.getCommentHelper()?.loadMoreComments()
                }

            })
        }
        // The outer scroll view owns all scrolling, so this listener does three jobs: it hides the
        // keyboard, detects the list bottom for paging, and switches the toolbar style.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (inputVisible.isTrue() && abs(scrollY - oldScrollY) > 10) {
                KeyboardHelper.hideKeyboard(this@PictureDetailActivity)
                RxBus.getDefault().post(InputView.VisibilityEvent(0))
            }
            layoutManager?.let {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, content 3000 and viewport 1800 trigger checkLoadMore at
                // scrollY 1200. The recycler does not scroll by itself here, so it cannot see its
                // own end.
                val firstView = v.getChildAt(0)
                val height = firstView.measuredHeight
                if (scrollY == height - v.measuredHeight) {
                    recyclerView.checkLoadMore()
                }
            }
            // The switch point is half the cover height. It is 0 before layout, and then nothing
            // changes. With a 600 px cover, scrollY 0 gives the top bar drawable, 300 or more
            // gives the white toolbar with dark icons and the small cover, and anything between
            // gives white-tinted icons.
            val toolbarHeight = coverImageView.height / 2
            if (toolbarHeight == 0) return@OnScrollChangeListener
            if (scrollY == 0) {
                toolbar.setBackgroundResource(R.drawable.play_detail_top_bar_bg)
            } else if (toolbarHeight <= abs(scrollY)) {
                toolbarCoverImageView.visibility = View.VISIBLE
                toolbarFinishImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_arrow_back_black_24dp))
                toolbarFinishImageView.clearColorFilter()
                toolbarMoreImageView.setImageResource(R.drawable.icon_more_black_selector)
                toolbar.setBackgroundColor(resources.getColor(R.color.white))
            } else {
                toolbarCoverImageView.visibility = View.GONE
                toolbarFinishImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_arrow_back_black_24dp))
                toolbarFinishImageView.setColorFilter(resources.getColor(R.color.white))
                toolbarMoreImageView.setImageResource(R.drawable.icon_more_white_selector)
                toolbar.setBackgroundResource(R.drawable.play_detail_top_bar_bg)
            }
        })
        scrollView.isSmoothScrollingEnabled = true
        // With nested scrolling off, the list moves together with the cover inside the outer
        // scroll view instead of scrolling on its own.
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Falls back to the imageId extra when pictureId is missing or empty; start only ever sets
     * pictureId. The detail load is started here, before the adapter exists.
     */
    private fun readIntentExtras() {
        pictureId = intent.getStringExtra(EXTRA_KEY_PICTURE_ID)
        if (pictureId.isNullOrEmpty()) {
            pictureId = intent.getStringExtra(EXTRA_KEY_IMAGE_ID)
        }
        MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_playdetail))
        presenter.loadPictureDetail(pictureId)
        // pageName comes from the base class; "imagedetail" is used when it is null.
        presenter.setPageNames(pageName ?: "imagedetail", getPage())
    }

    /**
     * The type argument matters only when no dialog is cached. Otherwise the cached dialog is
     * shown again as it is.
     */
    override fun showCommentDialog(type: CommentDialogType) {
        if (commentDialog == null) {
            commentDialog = createCommentDialog(type)
        }
        // Showing is skipped once the activity is no longer alive.
        if (commentDialog != null && ActivityUtils.isActivityAlive(this)) {
            commentDialog?.show()
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Together with isSwipeBackEnabled returning false, this turns off swipe-back for this
        // screen.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeRelateEnable(this, false)
    }

    private fun bindListeners() {
        toolbarFinishImageView.setOnClickListener { finish() }
        bottomBar.setBottomBarType(1)
        bottomBar.setCurrentPageName(getPage())
        toolbarMoreImageView.setOnClickListener { share() }
        // A tap while the keyboard is up only closes it. Otherwise the tap logs a click and opens
        // the full viewer with the model's URL, which is null if the detail has not loaded yet.
        coverImageView.setOnClickListener {
            if (!inputVisible.isTrue()) {
                EventLogger.getInstance().trackClick(getPage(), "photos", getSource(), null)
                PictureDetailViewActivity.startWithUrl(this, presenter.getModel()?.pictureModel?.pictureUrl)
            } else {
                inputCommentView.hideKeyboard()
            }
        }
        inputCommentView.setSoftInputListener(object : InputView.SoftInputListener {

            override fun onSoftInputShown() {
                inputVisible = true
                // Keyboard shown: pop-ups from the bottom bar are turned off.
                bottomBar.setIsPopEnable(false)
            }

            override fun onSoftInputHidden() {
                inputVisible = false
            }
        })
        inputCommentView.setSendButton(createSendButton())
        // The input presenter and the input view are linked both ways. showPictureDetail later
        // gives it the picture id.
        inputPresenter = CommentInputPresenter(inputCommentView, 1)
        inputCommentView.setPresenter(inputPresenter)
    }

    override fun showCommentCount(tipsNum: Int) {
        // If the bottom bar has no comment control yet, the count is dropped.
        bottomBar.commentViewControl?.updateCount(tipsNum)
    }

    override fun finishLoadMore(hasMore: Boolean) {
        recyclerView.finishLoadMore(hasMore)
        // When paging ends, the whole list is redrawn after the footer is finished, not just the
        // newly added rows.
        if (!hasMore) {
            recyclerView.refreshAdapter()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun createSendButton(): ImageView {
        val imageView = ImageView(this)
        imageView.setImageResource(R.drawable.send_button_drawable)
        // A 40 dp square pinned to the bottom of its FrameLayout parent.
        val layoutParams = FrameLayout.LayoutParams(DimenUtils.dp2px(this, 40.0F), DimenUtils.dp2px(this, 40.0F))
        layoutParams.gravity = Gravity.BOTTOM
        imageView.layoutParams = layoutParams
        return imageView
    }

    /**
     * Shows a toast when offline. Otherwise the share panel opens only once the model and its
     * pictureModel are loaded.
     */
    private fun share() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(R.string.network_error_tips)
        } else if (presenter.getModel() != null) {
            presenter.getModel()?.apply {
                this.pictureModel?.let {
                    val shareParams = PictureShareManager.buildShareParams(it, this.user)
                    // The second argument is true when the picture's owner is the current user.
                    // The third is true when the picture is not public.
                    ShareManager2.showPictureShare(supportFragmentManager, presenter.getModel()?.user?.userID == UserManager2.getCurrentUserId(), !presenter.getModel()?.pictureModel?.isPublic.isTrue(), getPage(), true, shareParams, presenter.getModel()?.pictureModel)
                    ShareTracker.logPictureFunctionPanelClick(presenter.getModel()?.pictureModel?.id)
                }
            }

        }
    }

    /**
     * Called once the detail is loaded. The input presenter, bottom bar and comment helper get the
     * model first, then the info row and ad are requested, and the cover images load last.
     */
    override fun showPictureDetail(model: PictureDetailModel) {
        inputPresenter?.setPictureSource(model.pictureModel?.id)
        bottomBar.setPictureDetailModel(model)
        bottomBar.visibility = View.VISIBLE
        presenter.getCommentHelper()?.bindPicture(this, model)
        presenter.showInfoItem()
        presenter.loadAd()
        loadPictureImages(model)
    }

    private fun loadPictureImages(model: PictureDetailModel) {
        // Glide treats Int.MIN_VALUE as original size. A missing or non-positive height, such as
        // 0, loads at screen width and original height. A height of 800 requests screen width by
        // 800.
        val targetHeight = if ((model.pictureModel?.height ?: 0) <= 0) {
            Int.MIN_VALUE
        } else {
            model.pictureModel?.height ?: 0
        }

        val target = object : SimpleTarget<Drawable>(DeviceUtils.getScreenWidth(), targetHeight) {

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                progressLazy.value.dismiss()
                coverImageView.setImageDrawable(resource)
                // When the page is opened with this intent action, the comment panel opens right
                // after the cover appears.
                if (TextUtils.equals("action_comment_rank", intent.action)) {
                    bottomBar.openComment()
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                progressLazy.value.dismiss()
                coverImageView.setImageDrawable(errorDrawable)
            }
        }

        // A 30 dp thumbnail for the toolbar, shown once the page scrolls past half the cover. Both
        // targets dismiss the progress, so whichever finishes first hides it.
        val smallTarget = object : SimpleTarget<Drawable>(DimenUtils.dp2px(this@PictureDetailActivity, 30.0F), DimenUtils.dp2px(this@PictureDetailActivity, 30.0F)) {

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                progressLazy.value.dismiss()
                toolbarCoverImageView.setImageDrawable(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                progressLazy.value.dismiss()
                toolbarCoverImageView.setImageDrawable(errorDrawable)
            }
        }
        ImageLoader.with(this).loadString(model.pictureModel?.pictureUrl)
            .loadResourceId(R.drawable.icon_picture_detail_error)
            .into(target)

        // The same URL is loaded twice, once for the large cover target and once for the toolbar
        // thumbnail.
        ImageLoader.with(this).loadString(model.pictureModel?.pictureUrl)
            .loadResourceId(R.drawable.icon_picture_detail_error)
            .into(smallTarget)

    }

    /**
     * Keeps the helper's comment count and the count title in step after a change. Type -2 lowers
     * the count, -1 raises it, and 0 re-syncs it and broadcasts the result. Any other value does
     * nothing.
     */
    override fun updateCommentCount(commentType: Int) {
        var mCommentTotal = presenter.getCommentHelper()?.getCommentNum()
        // lists holds the recent-comment rows stored under commentsKey; infos holds any count
        // title rows.
        val lists: List<*> = presenter.getTagAdapter()?.getItems(commentsKey) ?: emptyList<Any>()
        val infos: List<*> = presenter.getTagAdapter()?.getItems(CommentCountTitleBean::class.java.name) ?: emptyList<Any>()
        when (commentType) {
            -2 -> {
                // The count is floored at 0: 5 becomes 4, and 0 stays 0. With no listed comments
                // or an unknown count, it is set straight to 0.
                mCommentTotal = if (lists.isNotEmpty() && mCommentTotal != null) Math.max(mCommentTotal - 1, 0) else 0
                presenter.getCommentHelper()?.setCommentNum(mCommentTotal)
                // If a title row is already listed, its count is updated in place. Otherwise the
                // count goes to setCommentCountTitle.
                if (infos.isNotEmpty()) {
                    (infos[0] as CommentCountTitleBean).commentCount = mCommentTotal
                } else {
                    presenter.setCommentCountTitle(mCommentTotal)
                }
            }
            -1 -> {
                // A rise happens only when comments are listed and the count is known, for example
                // 3 becomes 4. Otherwise nothing changes.
                if (lists.isNotEmpty() && mCommentTotal != null) {
                    presenter.getCommentHelper()?.setCommentNum(mCommentTotal + 1)
                    if (infos.isNotEmpty()) {
                        (infos[0] as CommentCountTitleBean).commentCount = mCommentTotal + 1
                    } else {
                        presenter.setCommentCountTitle(mCommentTotal + 1)
                    }
                }
            }
            // The helper's count is kept unless no comments are listed, in which case it becomes
            // 0. Only this branch posts PictureDetailUpdateEvent.
            0 -> {
                if (lists.isEmpty()) {
                    mCommentTotal = 0
                }
                if (infos.isNotEmpty()) {
                    (infos[0] as CommentCountTitleBean).commentCount = mCommentTotal ?: 0
                } else {
                    presenter.setCommentCountTitle(mCommentTotal ?: 0)
                }
                RxBus.getDefault().post(PictureDetailUpdateEvent(mCommentTotal ?: 0))

            }
        }
    }

    /**
     * A fixed page name, used for logging, profile jumps and share tracking.
     */
    override fun getPage(): String {
        return "imagedetail"
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        inputCommentView.hideKeyboard()
    }

    override fun dismissProgress() {
        progressLazy.value.dismiss()
    }

    /**
     * Builds a choice list whose row positions map to helper actions for each dialog type. Every
     * row tap, and a cancel, clear the cached dialog.
     */
    private fun createCommentDialog(type: CommentDialogType): AlertDialog? {
        val dialogView = when (type) {
            CommentDialogType.MY_COMMENT_MY_RECORDING, CommentDialogType.MY_COMMENT_OTHER_RECORDING -> STBaseDialogView.Builder(this)
                .titleEnable(false)
                .listAdapter(ChoiceDialogAdapter(R.array.comment_dialog_with_delete, R.color.comment_dialog_text, this))
                .onItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                    when (position) {
                        // On own comments, row 0 deletes; any other row only closes the dialog.
                        0 -> presenter.getCommentHelper()?.deleteComment()
                        else -> {

                        }
                    }
                    dismissCommentDialog()
                })
                .build()
            CommentDialogType.OTHER_COMMENT_MY_RECORDING -> STBaseDialogView.Builder(this)
                .titleEnable(false)
                .listAdapter(ChoiceDialogAdapter(R.array.other_comment_dialog_with_delete, R.color.comment_dialog_text, this))
                .onItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                    when (position) {
                        // Rows are 0 reply, 1 report and 2 delete.
                        0 -> presenter.getCommentHelper()?.openReplyInput()
                        1 -> presenter.getCommentHelper()?.reportComment(0)
                        2 -> presenter.getCommentHelper()?.deleteComment()
                        else -> {

                        }
                    }
                    dismissCommentDialog()
                })
                .build()
            CommentDialogType.OTHER_COMMENT_OTHER_RECORDING -> STBaseDialogView.Builder(this)
                .titleEnable(false)
                .listAdapter(ChoiceDialogAdapter(R.array.comment_dialog_without_delete, R.color.comment_dialog_text, this))
                .onItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                    when (position) {
                        // Rows are 0 reply and 1 report; there is no delete here.
                        0 -> presenter.getCommentHelper()?.openReplyInput()
                        1 -> presenter.getCommentHelper()?.reportComment(0)
                        else -> {

                        }
                    }
                    dismissCommentDialog()
                })
                .build()
        }
        // Cancelling with back or an outside tap also clears the cached reference.
        return AlertDialogs.showViewDialogWithCancel(this, dialogView, true, DialogInterface.OnCancelListener { dismissCommentDialog() })
    }

    /**
     * True when the first visible list position is before the presenter's comment position. For
     * example, first visible 2 with position 5 gives true. A missing or non-linear layout manager
     * gives false.
     */
    override fun isAboveComments(): Boolean {
        val layout = recyclerView.layoutManager
        return run {
            if (layout != null && layout is LinearLayoutManager) {
                val firstItemPosition = layout.findFirstVisibleItemPosition()
                val index = presenter.getPosition()
                if (firstItemPosition < index) {
                    return@run true
                } else {
                    return@run false
                }
            } else {
                return@run false
            }
        }
    }

    /**
     * Scrolls the outer view to the cover height plus the top of the comment row. For example, a
     * 900 px cover and a row top of 120 give scrollY 1020. A negative index does nothing.
     */
    override fun scrollToComments() {
        val index = presenter.getPosition()
        if (index >= 0) {
            // When the cover measures one pixel short of 300 dp, the model's picture height is
            // used, or 300 dp if that height is unknown. Otherwise the measured cover height is
            // used.
            val albumViewHeight = if (coverImageView.height + 1 == DimenUtils.dp2px(this@PictureDetailActivity, 300.0F)) {
                presenter.getModel()?.pictureModel?.height ?: DimenUtils.dp2px(this@PictureDetailActivity, 300.0F)
            } else {
                coverImageView.height
            }
            val view = layoutManager?.getChildAt(index)
            // If no child exists at that index, 460 dp is used as the row's top.
            val heightFromTop = view?.top ?: DimenUtils.dp2px(this@PictureDetailActivity, 460.0F)
            val scrollHeight = albumViewHeight + heightFromTop
            scrollView.scrollY = scrollHeight
        }
    }

    private fun dismissCommentDialog() {
        if (commentDialog != null) {
            // A null isShowing counts as not showing. The reference is always cleared, so the next
            // showCommentDialog builds a fresh dialog.
            if (commentDialog?.isShowing ?: false) {
                commentDialog?.dismiss()
            }
            commentDialog = null
        }
    }

    /**
     * Both refresh methods replace all rows with the tag adapter's items. This one redraws
     * everything; refreshItem redraws one position.
     */
    override fun refreshList() {
        adapter?.setItems(presenter.getTagAdapter()?.getAllItems())
        adapter?.notifyDataSetChanged()
    }

    override fun refreshItem(position: Int) {
        adapter?.setItems(presenter.getTagAdapter()?.getAllItems())
        adapter?.notifyItemChanged(position)
    }

    /**
     * Every exit path gets the slide-down animation, including the toolbar back button and
     * closePage.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_down_anim_in, R.anim.slide_down_anim_out)
    }

    /**
     * Closes this page.
     */
    override fun closePage() {
        finish()
    }

    override fun onDestroy() {
        // Releases the bottom bar and hides the keyboard before the base class tears down.
        bottomBar.release()
        KeyboardHelper.hideKeyboard(this)
        super.onDestroy()
    }

    companion object PictureDetailNavigator {
        private const val EXTRA_KEY_PICTURE_ID = "pictureId"
        private const val EXTRA_KEY_IMAGE_ID = "imageId"
        /**
         * Both keys are the CommentBean class name plus a suffix and serve as item-list keys in
         * the tag adapter. updateCommentCount reads the recent list through commentsKey.
         */
        val hotCommentsKey: String = CommentBean::class.java.name + "hot_comment"

        val commentsKey: String = CommentBean::class.java.name + "recent_comment"
        /**
         * 跳转图片详情页
         */
        fun start(context: Context, pictureId: String) {
            val starter = Intent(context, PictureDetailActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            starter.putExtra(EXTRA_KEY_PICTURE_ID, pictureId)
            context.startActivity(starter)
        }

    }

    /**
     * Chooses which choice list createCommentDialog builds. The two MY_COMMENT values share the
     * delete-only list.
     */
    enum class CommentDialogType {
        MY_COMMENT_MY_RECORDING, MY_COMMENT_OTHER_RECORDING, OTHER_COMMENT_MY_RECORDING, OTHER_COMMENT_OTHER_RECORDING
    }
}
