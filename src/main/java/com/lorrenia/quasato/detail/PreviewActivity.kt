/*
 * Shows a tweet's images full screen, one per page, with a top bar for the author and a bottom bar
 * for like, comment, share, download and the tweet text. start packs the arguments into intent
 * extras, createPresenter hands that intent to the presenter, and from then on every view reads
 * the tweet, image URLs, position, stage name and trend log through presenter(). Like, comment and
 * follow changes are written straight into the presenter's tweet object and mirrored in the views.
 * Swipe states from PreviewFragment hide or restore the chrome and fade the root background, and a
 * completed swipe closes the page without an exit animation. Downloads ask for storage permission,
 * watermark the image off the main thread, then either show a toast or share the file.
 */
package com.lorrenia.quasato.detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.exhibit.PreviewAdapter
import com.lorrenia.quasato.detail.exhibit2.ExhibitDetailPresenter
import com.lorrenia.quasato.detail.presenter.DetailSocialPresenter
import com.lorrenia.quasato.detail.presenter.DetailSocialView
import com.lorrenia.quasato.detail.ui.PreviewFragment
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserSettings
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.WatermarkHelper
import com.lorrenia.quasato.view.animView.FollowView
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Full-screen preview of the images of a tweet.
 */
class PreviewActivity : PresenterActivity<DetailSocialPresenter, DetailSocialView>(), DetailSocialView, ReadMoreTextView.BeforeReadMoreClickListener {

    companion object {
        /**
         * Builds the launch intent; paths is copied into an ArrayList because
         * putStringArrayListExtra takes only that type, and null optional arguments are stored as
         * null extras.
         */
        fun start(context: Context,
                  paths: List<String>,
                  currentIndex: Int,
                  stageName: String? = null,
                  tweetBean: TweetBean? = null,
                  dataSource: TweetTrendLogBean? = null) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putStringArrayListExtra("path_list", ArrayList(paths))
            intent.putExtra("current_index", currentIndex)
            intent.putExtra("key_tweet_log_params", dataSource)
            intent.putExtra("stage_name", stageName)
            intent.putExtra("tweet_bean", tweetBean)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): DetailSocialPresenter {
        // The presenter gets this activity's intent here, and every presenter() call in onCreate
        // depends on it.
        return ExhibitDetailPresenter(this).apply {
            intent = this@PreviewActivity.intent
        }
    }

    /**
     * Set only by swipe state 74, just before finish, and read in finish to choose the exit
     * transition.
     */
    private var isFinishing: Boolean = false
    /**
     * True while the text, operation bar and bottom shadow are shown; tvExpand toggles it, and
     * swipe state 65 reads it to decide what to restore.
     */
    private var isExpanded: Boolean = false
    private val root by findView<RelativeLayout>(R.id.rl_preview_root)
    private val clTopBar by findView<View>(R.id.cl_top_bar)
    private val tvIndicator by findView<TextView>(R.id.tv_indicator)
    private val avatar by findView<AvatarView>(R.id.avatar)
    private val tvUsername by findView<TextView>(R.id.tv_username)
    private val ivMore by findView<ImageView>(R.id.iv_more)
    private val llUserInfo by findView<LinearLayout>(R.id.ll_user_info)
    private val ivBottomShadow by findView<View>(R.id.iv_bottom_shadow)
    private val clOperation by findView<View>(R.id.cl_operation)
    private val tvContent by findView<ReadMoreTextView>(R.id.tv_content)
    private val ivDownload by findView<ImageView>(R.id.iv_download)
    private val ivShareWhatsApp by findView<ImageView>(R.id.iv_share_whatsapp)
    private val ivShare by findView<ImageView>(R.id.iv_share)
    private val ivComment by findView<ImageView>(R.id.iv_comment)
    private val tvCommentSum by findView<TextView>(R.id.tv_comment_sum)
    private val ivLike by findView<HeartView>(R.id.iv_like)
    private val tvLikeSum by findView<TextView>(R.id.tv_like_sum)
    private val txtFollow by findView<FollowView>(R.id.txt_follow)
    private val tvExpand by findView<TextView>(R.id.tv_expand)

    /**
     * The up arrow goes with the collapsed state and the down arrow with the expanded state; both
     * are given bounds before use because setCompoundDrawables draws nothing without them.
     */
    private var collapseIcon: Drawable? = ResourceUtils.getDrawable(R.drawable.icon_small_arrow_up)
    private var expandIcon: Drawable? = ResourceUtils.getDrawable(R.drawable.icon_small_arrow_down)
    /**
     * Created on first use and attached to the pager only in onPagerReady.
     */
    private val mAdapter by lazy { PreviewAdapter() }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag and the fade-in transition are applied before super.onCreate and
        // setContentView.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_preview)
        // Asks the presenter to load the tweet by id only when the passed tweet carries one.
        presenter().getTweet()?.let { tweetBean ->
            tweetBean.tweetId?.let {
                presenter().loadTweetId(it)
            }
        }
        updateIndicator()

        presenter().getTweet()?.user?.avatar?.let {
            avatar.loadUrl(it)
        }
        // The name, the follow state and the follow click are set up only when the author has a
        // stage name; a missing userId becomes "" before the first updateFollowState call.
        presenter().getTweet()?.user?.stageName?.let {
            tvUsername.text = it
            val tweetBean = presenter().getTweet()
            val userModel = tweetBean?.user
            val userId = tweetBean?.userId ?: ""
            updateFollowState(userId, userModel?.isFollowed
                ?: false, true)

            // The button is hidden at once, and loadComments is called with the author id.
            txtFollow.setOnClickListener {
                tweetBean?.userId?.let { id ->
                    txtFollow.visibility = View.INVISIBLE
                    presenter().loadComments(id)
                }
            }
        }
        // Both counters use formatNumber on values that may be null.
        tvCommentSum.text = presenter().getTweet()?.commentNum.formatNumber()
        tvLikeSum.text = presenter().getTweet()?.likeNum.formatNumber()
        // Tag text is set only for non-empty text, with white for both tag colors so tags look
        // like the plain text.
        if (!presenter().getTweet()?.text.isNullOrEmpty()) {
            val tagColor = ResourceUtils.getColor(R.color.white)
            HashTagHelper.setTagText(presenter().getTweet()?.text,
                    tvContent,
                    tagColor,
                    tagColor)
        }
        // A read-more tap goes to onBeforeToggle.
        tvContent.setBeforeReadMoreClickListener(this)

        updateLikeState(presenter().getTweet()?.isLiked)

        ivLike.setOnClickListener {
            // The like runs only after the login dialog reports now as true, so nothing happens
            // while the user is logged out.
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                    .subscribe { it ->
                        if (it.now) {
                            // toggleLike gets the state from before the click, and a null isLiked
                            // counts as not liked. The local flag is then flipped and the heart
                            // updated at once, before setLiked changes the count.
                            presenter().getTweet()?.tweetId?.let { tweetId ->
                                presenter().toggleLike(presenter().getTweet()?.isLiked == true, tweetId)

                            }

                            presenter().getTweet()?.isLiked?.let {
                                //before click
                                if (it) {
                                    //cancel like
                                    updateLikeState(false)
                                    presenter().getTweet()?.isLiked = false
                                } else {
                                    //click like
                                    updateLikeState(true)
                                    presenter().getTweet()?.isLiked = true
                                }
                            }
                        }
                    }
        }
        // The page opens collapsed, showing only the images, the top bar and the expand toggle.
        clOperation.visibility = View.INVISIBLE
        tvContent.visibility = View.INVISIBLE
        ivBottomShadow.visibility = View.INVISIBLE
        tvExpand.setOnClickListener {

            // Log fields are filled only when the tweet has an id, so a tweet without one logs an
            // empty map.
            val map: MutableMap<String, Any?> = ArrayMap()
            presenter().getTweet()?.tweetId?.let {
                map["sm_id"] = it
                map["adult_content"] = presenter().getTweet()?.grade.toString()
                map["container_type"] = presenter().getStageName()
                TweetTrendLogBean.CREATOR.toParams(map, presenter().getTrendLog())
            }

            // After a collapse the toggle offers "expand" with the up arrow; after an expand it
            // offers "collapse" with the down arrow.
            if (isExpanded) { //collapse

                clOperation.visibility = View.INVISIBLE
                tvContent.visibility = View.INVISIBLE
                ivBottomShadow.visibility = View.INVISIBLE
                tvExpand.text = ResourceUtils.getString(R.string.preview_expand)
                collapseIcon?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                }
                tvExpand.setCompoundDrawables(null,
                        null,
                        collapseIcon,
                        null)

                EventLogger.getInstance()
                        .trackClick(page, "collapse",
                                pageName, map)

            } else { //expand
                clOperation.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
                ivBottomShadow.visibility = View.VISIBLE
                tvExpand.text = ResourceUtils.getString(R.string.preview_collapse)

                expandIcon?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                }
                tvExpand.setCompoundDrawables(null,
                        null,
                        expandIcon,
                        null)
                EventLogger.getInstance()
                        .trackClick(page, "expand",
                                pageName, map)
            }

            // Flipped after the branch, so the branch acts on the state from before the click.
            isExpanded = !isExpanded
        }

        // Logs the click, then opens the share sheet with its detail option on.
        ivMore.setOnClickListener {
            reportMoreClick()
            showTweetDetail(true)
        }

        // The comment icon and counter get click listeners only when the tweet has an id; both
        // open the tweet detail with true, where onBeforeToggle passes false.
        presenter().getTweet()?.tweetId?.let { id ->
            ivComment.setOnClickListener {
                ActivityJumpUtil.openTweetBeanDetail(this,
                        id,
                        presenter().getTweet(),
                        true,
                        presenter().getTrendLog())
            }
            tvCommentSum.setOnClickListener {
                ActivityJumpUtil.openTweetBeanDetail(this,
                        id,
                        presenter().getTweet(),
                        true,
                        presenter().getTrendLog())
            }
        }

        // When WhatsApp is available and there is a tweet, the WhatsApp button replaces the
        // generic share button; otherwise the generic one opens the share sheet with its detail
        // option off.
        if (WhatsAppChecker.isAvailable() && presenter().getTweet() != null) {
            ivShareWhatsApp.visibility = View.VISIBLE
            ivShare.visibility = View.GONE
            ivShareWhatsApp.setOnClickListener {
                val map: MutableMap<String, Any?> = ArrayMap()
                presenter().getTweet()?.tweetId?.let {
                    map["sm_id"] = it
                    map["adult_content"] = presenter().getTweet()?.grade.toString()
                    map["container_type"] = presenter().getStageName()
                    map["share_type"] = "whatsapp"
                    TweetTrendLogBean.CREATOR.toParams(map, presenter().getTrendLog())
                }

                EventLogger.getInstance()
                        .trackClick(page, "share",
                                pageName, map)

                // Shares by first downloading the current image, then passing the saved file to
                // shareTweet.
                downloadImage(true)

            }
        } else {
            ivShareWhatsApp.visibility = View.GONE
            ivShare.visibility = View.VISIBLE
            ivShare.setOnClickListener {
                showTweetDetail(false)
            }

        }

        // Avatar and name open the author's profile only when userId is present.
        presenter().getTweet()?.userId?.let { userId ->
            avatar.setOnClickListener {
                ActivityJumpUtil.openProfileWithLog(this,
                        userId,
                        LogRecordBean.obtain(page,
                                source))
            }

            tvUsername.setOnClickListener {
                ActivityJumpUtil.openProfileWithLog(this,
                        userId,
                        LogRecordBean.obtain(page,
                                source))
            }
        }

        // The setting controls only visibility; the click listener is attached either way.
        if (UserSettings.isPhotoDownloadEnabled()) {
            ivDownload.visibility = View.VISIBLE
        } else {
            ivDownload.visibility = View.GONE
        }
        ivDownload.setOnClickListener {

            val map: MutableMap<String, Any?> = ArrayMap()
            presenter().getTweet()?.tweetId?.let {
                map["sm_id"] = it
                map["adult_content"] = presenter().getTweet()?.grade.toString()
                map["container_type"] = presenter().getStageName()
                TweetTrendLogBean.CREATOR.toParams(map, presenter().getTrendLog())
            }

            EventLogger.getInstance()
                    .trackClick(page, "download",
                            pageName, map)
            downloadImage(false)
        }

        // The pager lives in PreviewFragment; the adapter and starting page are set later, in
        // onPagerReady, once the fragment reports its ViewPager.
        val previewFragment = PreviewFragment.newInstance()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.ll_preview, previewFragment)
        fragmentTransaction.commit()
        // mutate gives this view its own background state, so the swipe alpha changes do not reach
        // other users of the same drawable; 255 is fully opaque.
        root.background = root.background.mutate()
        root.background.alpha = 255
        previewFragment.setPageListener(object : PreviewFragment.PageListener {
            override fun onScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The presenter learns the new position first, so updateIndicator and downloads
                // then use it.
                presenter().onPageChanged(position)
                updateIndicator()
            }

            override fun onPageScrolled(position: Int, offset: Float, pageOffsetPixels: Int) {
            }

            // The page limit is the image count, so all pages stay in memory, or 0 when the URL
            // list is null, which ViewPager raises to its own minimum. Models come from
            // tweet.images while the limit comes from getImageUrls.
            override fun onPagerReady(viewPager: ViewPager?) {
                if (viewPager != null) {
                    viewPager.adapter = mAdapter
                }
                viewPager?.offscreenPageLimit = presenter().getImageUrls()?.size ?: 0
                mAdapter.setModels(presenter().getTweet()?.images)
                previewFragment.setCurrentPage(presenter().getPosition())
            }
        })
        previewFragment.setSwipeListener(object : PreviewFragment.SwipeListener {
            // state codes reported by PreviewFragment while the image is dragged away
            override fun onSwipeStateChanged(state: Int) {
                // State 2 hides all chrome during the drag; ivShare is hidden only when visible,
                // so a GONE share button does not take space again. State 65 restores the chrome,
                // and state 74 closes the page.
                when (state) {
                    2 -> {
                        clTopBar.visibility = View.INVISIBLE
                        ivDownload.visibility = View.INVISIBLE
                        ivShareWhatsApp.visibility = View.INVISIBLE
                        if (ivShare.visibility == View.VISIBLE) ivShare.visibility = View.INVISIBLE
                        clOperation.visibility = View.INVISIBLE
                        ivBottomShadow.visibility = View.INVISIBLE
                        tvExpand.visibility = View.INVISIBLE
                        tvContent.visibility = View.INVISIBLE
                    }
                    65 -> {
                        clTopBar.visibility = View.VISIBLE
                        // Restoring follows the same rules as setup: download only if enabled,
                        // text and operation bar only when expanded, and only one of the two share
                        // buttons.
                        if (UserSettings.isPhotoDownloadEnabled()) {
                            ivDownload.visibility = View.VISIBLE
                        }
                        tvExpand.visibility = View.VISIBLE
                        if (isExpanded) {
                            clOperation.visibility = View.VISIBLE
                            tvContent.visibility = View.VISIBLE
                            ivBottomShadow.visibility = View.VISIBLE
                        }
                        if (WhatsAppChecker.isAvailable() && presenter().getTweet() != null) {
                            ivShareWhatsApp.visibility = View.VISIBLE
                        } else {
                            ivShare.visibility = View.VISIBLE
                        }
                        // Resets the fade applied by onSwipeOffset while dragging.
                        root.background.alpha = 255
                    }
                    74 -> {
                        // Must be set before finish() so the overridden finish skips the fade-out.
                        isFinishing = true
                        finish()
                    }
                }
            }

            override fun onSwipeOffset(realAlpha: Int) {
                // The fragment supplies an alpha from 0 to 255 that tracks the drag, so the
                // backdrop fades as the image moves away.
                root.background.alpha = realAlpha
            }
        })
        mAdapter.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                // A tap closes with the fade-out, because isFinishing is still false.
                finish()
            }
        })

        mAdapter.setSwipeListener(object : ImageViewTouch.SwipeListener {
            override fun onSwipe(v: Boolean) {
                // Swipe gestures on the image are forwarded to the fragment, which reports them
                // back through the SwipeListener above.
                previewFragment.applySwipe(v)
            }
        })
        // Swipe is turned on only after both listeners are set.
        previewFragment.setSwipeEnabled(true)
        reportPageView()
        // Follow changes from elsewhere in the app reach this page only for this tweet's author;
        // the model is updated, and the view is refreshed with isFirst false.
        addDisposable(EventBus.getInstance()
                .toObservable(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.userID == this.presenter().getTweet()?.userId }
                .subscribe { userFollowState ->
                    this.presenter().getTweet()?.user?.isFollowed = userFollowState.isFollow
                    updateFollowState(userFollowState.userID,
                            userFollowState.isFollow,
                            false)
                })
    }

    /**
     * Shows the follow button only for other users who are not followed yet.
     */
    private fun updateFollowState(userId: String?,
                                  isFollow: Boolean,
                                  isFirst: Boolean) {
        // Whether the button shows depends only on isFollow and whether userId is the current
        // user. After the first call it becomes INVISIBLE, not GONE, so its space is kept and the
        // centred info row does not shift. Otherwise it shows the unfollowed style and aligns the
        // row to the start.
        when {
            UserManager2.isCurrentUser(userId) || isFollow -> // Self / followed
                if (isFirst) {
                    txtFollow.visibility = View.GONE
                    llUserInfo.gravity = Gravity.CENTER
                } else {
                    txtFollow.visibility = View.INVISIBLE
                }
            else -> {
                txtFollow.visibility = View.VISIBLE
                txtFollow.setFollow(false)
                txtFollow.setTextColor(ResourceUtils.getColor(R.color.common_base_text_color))
                llUserInfo.gravity = Gravity.START
            }
        }

    }

    /**
     * Logs a "more" click with the same tweet fields as the other clicks; an empty map is sent
     * when the tweet has no id.
     */
    private fun reportMoreClick() {
        val map: MutableMap<String, Any?> = ArrayMap()
        presenter().getTweet()?.tweetId?.let {
            map["sm_id"] = it
            map["adult_content"] = presenter().getTweet()?.grade.toString()
            map["container_type"] = presenter().getStageName()
            TweetTrendLogBean.CREATOR.toParams(map, presenter().getTrendLog())
        }
        EventLogger.getInstance()
                .trackClick(page, "more",
                        pageName, map)
    }

    /**
     * Logs a page show with an empty element name, once per onCreate.
     */
    private fun reportPageView() {
        val map: MutableMap<String, Any?> = ArrayMap()
        presenter().getTweet()?.tweetId?.let {
            map["sm_id"] = it
            map["adult_content"] = presenter().getTweet()?.grade.toString()
            map["container_type"] = presenter().getStageName()
            TweetTrendLogBean.CREATOR.toParams(map, presenter().getTrendLog())
        }
        EventLogger.getInstance()
                .trackShow(page, "",
                        pageName, map)
    }

    /**
     * A null value leaves the heart unchanged; the second argument is true here, while setLiked
     * passes false.
     */
    private fun updateLikeState(isLike: Boolean?) {
        isLike?.let {
            if (it) {
                ivLike.setHeartState(HeartView.HeartState.LIKE, true)
            } else {
                ivLike.setHeartState(HeartView.HeartState.UNLIKE, true)
            }
        }

    }

    /**
     * Opens the tweet detail with false, where the comment icon passes true, instead of expanding
     * the text in place. The result is true whether or not a tweet id was found.
     */
    override fun onBeforeToggle(isExpand: Boolean): Boolean {
        presenter().getTweet()?.tweetId?.let {
            ActivityJumpUtil.openTweetBeanDetail(this,
                    it,
                    presenter().getTweet(),
                    false,
                    presenter().getTrendLog())
            return true
        }
        return true
    }

    /**
     * Does nothing when there is no tweet; the flag is passed through as the share sheet's detail
     * option.
     */
    private fun showTweetDetail(isShowDetail: Boolean) {
        val mTweetBean = presenter().getTweet()
        if (mTweetBean != null) {
            ShareManager2.showTweetShare(supportFragmentManager,
                    mTweetBean,
                    page,
                    isShowDetail,
                    presenter().getTrendLog(),
                    true,
                    true)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Turns off the SwipeBackHelper gesture for this activity, so the only swipe handled is
        // PreviewFragment's.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    override fun getPage(): String {
        // The page name used by every log call and by the share sheet.
        return "image_detail"
    }

    override fun setLiked(isLiked: Boolean) {
        // Called by the presenter after a like request; it changes the count by one and writes it
        // back to the tweet. For example, 12 likes becomes 13 when liked, a null count becomes 1,
        // and 12 becomes 11 when unliked.
        if (isLiked) {
            val likeNum = presenter().getTweet()?.likeNum
            val newLikeNum = (likeNum ?: 0) + 1
            presenter().getTweet()?.likeNum = newLikeNum
            tvLikeSum.text = newLikeNum.formatNumber()
            ivLike.setHeartState(HeartView.HeartState.LIKE, false)
        } else {
            var likeNum = presenter().getTweet()?.likeNum ?: 0
            likeNum = likeNum - 1
            presenter().getTweet()?.likeNum = likeNum
            tvLikeSum.text = likeNum.formatNumber()
            ivLike.setHeartState(HeartView.HeartState.UNLIKE, false)
        }

    }

    override fun updateCommentCount(isDelete: Boolean) {
        // On delete, 3 becomes 2 and shows "2", while 1 becomes 0 and hides the counter. On add
        // the counter is always made visible, so 0 becomes 1 and shows again.
        if (isDelete) {
            val currentValue = (presenter().getTweet()?.commentNum ?: 0) - 1
            presenter().getTweet()?.commentNum = currentValue

            if (currentValue == 0) {
                tvCommentSum.visibility = View.GONE
            } else {
                tvCommentSum.visibility = View.VISIBLE
                tvCommentSum.text = currentValue.formatNumber()
            }

        } else {
            tvCommentSum.visibility = View.VISIBLE
            val addComments = (presenter().getTweet()?.commentNum ?: 0) + 1
            presenter().getTweet()?.commentNum = addComments
            tvCommentSum.text = addComments.formatNumber()
        }

    }

    override fun closePage() {
        // Closing at the presenter's request uses the fade-out exit.
        finish()
    }

    override fun showFollowSuccess() {
        ToastUtils.show(getString(R.string.follow_success))
        // Only the model is updated here; the follow button was already hidden by its click
        // handler.
        presenter().getTweet()?.user?.isFollowed = true
    }

    override fun logFollowResult(msg: String) {
        val map: MutableMap<String, Any?> = ArrayMap()
        // A missing tweet id is sent as "", and this event uses source where the other click logs
        // use pageName.
        map["sm_id"] = presenter().getTweet()?.tweetId.orEmpty()
        map["result"] = msg

        TweetTrendLogBean.CREATOR.toParams(map, presenter().getTrendLog())
        EventLogger.getInstance()
                .trackClick(page, "follow",
                        source, map)
    }

    private fun downloadImage(needShare: Boolean) {
        // The permission request is tied to the topmost activity from StateManager; without one,
        // or when permission is denied, nothing happens.
        val ac = StateManager.getInstance().topActivity
        if (ac != null) {
            addDisposable(com.tbruyelle.rxpermissions2.RxPermissions(ac)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // The URL at the current position is used; getOrNull skips the
                            // download when the position is outside the list.
                            presenter().getImageUrls()?.getOrNull(presenter().getPosition())?.let { uri ->
                                addDisposable(io.reactivex.Observable.just(uri).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map { it ->
                                    val tag = presenter().getStageName()?.let { name -> "@$name" } ?: ""
                                    WatermarkHelper.downloadImage(it, tag, presenter().getTweet()?.getOriginTweetId(), presenter().getPosition())
                                            ?: ""
                                }.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                { it ->
                                                    if (needShare) {
                                                        shareTweet(it)
                                                    } else {
                                                        ToastUtils.showRes(R.string.photo_download_success)
                                                    }
                                                },
                                                {
                                                    ToastUtils.showRes(R.string.download_failed)
                                                }
                                        ))
                            }

                        }
                    })
        }
    }

    private fun shareTweet(filePath: String) {
        // An empty path, including a null download result turned into "", ends here without
        // sharing.
        if (filePath.isEmpty()) return
        presenter().getTweet()?.let { tweetBean ->
            tweetBean.tweetId?.let { tweetId ->

                val shareParams = TweetShareManager.buildShareParams(tweetBean)
                // The loading dialog cannot be dismissed by the user; it is handed to
                // PreviewShareListener with the share params and the downloaded file.
                val progress = LoadingDialog(this)
                progress.setDismissible(false)

                // For a repost the name comes from the reposted tweet's author, not the reposter.
                val stageName = if (tweetBean.tweetType == "repost") {
                    tweetBean.repost?.user?.stageName
                } else {
                    tweetBean.user?.stageName
                }

                TweetShareManager.shareTweet(
                        tweetId, stageName,
                        PreviewShareListener(progress, shareParams, tweetId, this, filePath))
            }
        }

    }

    private fun updateIndicator() {
        // The indicator is 1-based: position 0 of 3 images shows with 1 and 3. With zero or one
        // image it is hidden.
        val imagesCount = presenter().getImageUrls()?.size ?: 0
        if (imagesCount > 1) {
            tvIndicator.visibility = View.VISIBLE
            tvIndicator.text = getString(R.string.photopreview_indicator,
                    presenter().getPosition() + 1,
                    imagesCount)
        } else {
            tvIndicator.visibility = View.GONE
        }
    }

    /**
     * The transition is overridden after super.finish().
     */
    override fun finish() {
        super.finish()
        // A swipe-out close (isFinishing is true) already faded the page, so it uses no exit
        // animation. Taps, closePage and other closes fade out.
        if (!isFinishing) {
            overridePendingTransition(0, R.anim.alpha_fade_out)
        } else {
            overridePendingTransition(0, 0)
        }

    }
}
