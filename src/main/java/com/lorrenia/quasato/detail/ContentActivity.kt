/*
 * Shows the detail screen for a single tweet. The screen holds a content fragment chosen by the
 * tweet's type, a comment fragment, a user header and an action bar, and it can be swiped away.
 * onCreate passes the intent to the presenter and sets the layout, which triggers onContentChanged
 * to wire every listener. It then sets up the enter transition, whose end reveals the comment
 * fragment and the action bar. The presenter later delivers data through showContainer or an error
 * through showContainerId. appBarCollapsed, set by offset changes, decides whether a comment tap
 * collapses the header or opens the comment dialog.
 */
package com.lorrenia.quasato.detail

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.transition.Transition
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.common.view.SwipeLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus as EventCenter
import com.lorrenia.framework.utils.ext.TransitionType
import com.lorrenia.framework.utils.ext.addTransitionListeners
import com.lorrenia.framework.utils.ext.applyTransitionRes
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setTransitionDuration
import com.lorrenia.framework.utils.ext.setTranslucentFlag
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.event.DetailEvents
import com.lorrenia.quasato.detail.event.SwipeStateChangedEvent
import com.lorrenia.quasato.detail.element.ClickListener
import com.lorrenia.quasato.detail.element.DeedElement
import com.lorrenia.quasato.detail.element.UserElement
import com.lorrenia.quasato.detail.exhibit2.TweetDetailPresenter
import com.lorrenia.quasato.detail.presenter.DetailContainerView
import com.lorrenia.quasato.detail.presenter.DetailTrendPresenter
import com.lorrenia.quasato.detail.ui.BaseTweetFragment
import com.lorrenia.quasato.detail.ui.ImageContentFragment
import com.lorrenia.quasato.detail.ui.RepostContentFragment
import com.lorrenia.quasato.detail.ui.TextContentFragment
import com.lorrenia.quasato.detail.ui.VideoContentFragment
import com.lorrenia.quasato.detail.ui.comment.CommentDialogs
import com.lorrenia.quasato.detail.ui.comment.CommentFragment
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.locker.LockerHelper
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.trend.events.postTweetTrigger
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view, the app bar's offset listener and the swipe layout's listener, so
 * header scrolling, swipe dismissal and loaded data all feed into the same screen state.
 */
class ContentActivity : PresenterActivity<DetailTrendPresenter, DetailContainerView>(), AppBarLayout.OnOffsetChangedListener, SwipeLayout.SwipeListener, DetailContainerView {

    private val imgBack: ImageView by bindView(R.id.img_back)
    private val imgMore: ImageView by bindView(R.id.img_more)
    private val eleUser: UserElement by bindView(R.id.ele_user)
    private val header: AppBarLayout by bindView(R.id.lyt_header)
    private val eleDeed: DeedElement by bindView(R.id.ele_deed)
    private val lytTitle: FrameLayout by bindView(R.id.lyt_title)
    private val swipeLayout: SwipeLayout by bindView(R.id.swipeLayout)

    /**
     * Stays null until showContainer builds a fragment for a known type. It also stays null for
     * "record" or unrecognised types, so every later showContainer call tries to create one again.
     */
    private var currentFragment: Fragment? = null
    /**
     * Holds the last comment dialog created, so showCommentDialog can avoid stacking a second one
     * while it is visible.
     */
    private var commentFragment: CommentDialogs? = null

    override fun getPage(): String {
        return "detail"
    }

    override fun createPresenter(): TweetDetailPresenter {
        return TweetDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.setStatusBarDarkMode(this)
        // The intent must reach the presenter before isFromNotification is read here and before
        // setContentView, because onContentChanged already queries the presenter.
        presenter().intent = intent
        // The translucent flag is applied before the content is set, and only when opened from a
        // notification on a secure keyguard.
        if (presenter().isFromNotification() && LockerHelper.isKeyguardSecure()) {
            window.setTranslucentFlag()
        }
        setContentView(R.layout.activity_detail_content)
        // Holds the enter animation until content is ready. onStart schedules the resume two
        // seconds later, so a slow load cannot block the screen indefinitely.
        supportPostponeEnterTransition()
        setupEnterTransition()
    }

    private fun setupEnterTransition() {
        // The window null check and the API 22 floor guard the transition calls. The presenter
        // also decides whether the screen opened with a shared element at all.
        if (window != null && Build.VERSION.SDK_INT >= 22 && presenter().useSharedElementTransition()) {
            applyTransitionRes(TransitionType.ENTER, TransitionType.RETURN, transitionRes = android.R.transition.move)
            setTransitionDuration(TransitionType.ALL, duration = 300)
            // The same lambda handles both the end and the cancel of the transition. The comment
            // area and action bar therefore appear even when the animation is interrupted.
            val listener: (Transition) -> Unit = {
                showFettleFragment()
                eleDeed.visibility = View.VISIBLE
                lytTitle.visibility = View.VISIBLE
            }
            addTransitionListeners(TransitionType.ENTER, onEnd = listener, onCancel = listener)
        } else {
            // On API below 22, or without the shared-element transition, there is no enter transition, so everything
            // is shown at once.
            showFettleFragment()
            eleDeed.visibility = View.VISIBLE
            lytTitle.visibility = View.VISIBLE
        }

    }

    override fun refreshSystemUi() {
        // disable this method to override super.
    }

    override fun onStart() {
        super.onStart()
        // Runs on the main thread two seconds after every onStart, whether or not the presenter
        // has delivered content by then.
        AndroidSchedulers.mainThread().scheduleDirect({ supportStartPostponedEnterTransition() }, 2, TimeUnit.SECONDS)
    }

    override fun onContentChanged() {
        super.onContentChanged()

        // Offset changes drive appBarCollapsed, swipe-direction gating and the throttled
        // DetailEvents post in onOffsetChanged.
        header.addOnOffsetChangedListener(this)
        imgBack.setOnClickListener {
            supportFinishAfterTransition()
        }
        imgMore.setOnClickListener {
            shareTweet()
        }

        swipeLayout.setOnLayoutSwipeListener(this)

        eleUser.onAvatarClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                EventLogger.getInstance().trackClick(page, "user_image", source, buildTrackParams())
                return false
            }
        })
        eleUser.onNameClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                EventLogger.getInstance().trackClick(page, "user_name", source, buildTrackParams())

                return false
            }
        })

        eleUser.onFollowClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                // The follow state is read before any change, so the logged event names the action
                // the user is taking. A missing user counts as not followed.
                val followed = presenter().getContainer()?.tweetBean?.user?.isFollowed ?: false
                val event = if (followed) "unfollow" else "follow"
                EventLogger.getInstance().trackClick(page, event, source, buildTrackParams())
                // The trigger is posted only when isFollowed is explicitly false. With no
                // container or no user the comparison is false, so nothing is posted.
                if (presenter().getContainer()?.tweetBean?.user?.isFollowed == false) {
                    postTweetTrigger(tweetId = presenter().getContainer()?.tweetBean?.tweetId, page = StateManager.getInstance().topPageName, action = "follow", dataSource = presenter().getTrendLog()?.data_source)
                }
                return false
            }
        })

        eleDeed.onInputClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                showCommentDialog()
                return true
            }
        })

        eleDeed.onLikeClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                trackLike()
                // isTrue treats a null like state as not liked, so the "like" trigger also fires
                // when the bean is missing.
                if (!(presenter().getContainer()?.tweetBean?.isLiked).isTrue()) {
                    postTweetTrigger(tweetId = presenter().getContainer()?.tweetBean?.tweetId, page = StateManager.getInstance().topPageName, action = "like", dataSource = presenter().getTrendLog()?.data_source)
                }
                // The like is toggled only when the login dialog emits a result whose now flag is
                // set. The subscription is registered with addDisposable.
                UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like)).subscribe {
                    if (it.now) {
                        presenter().toggleLike()
                    }
                }.let { addDisposable(it) }
                return true
            }
        })

        eleDeed.onCommentClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                // Decides between collapsing the header and opening the dialog before logging the
                // comment click with the current comment count.
                expandOrShowComment()
                trackComment()
                return true
            }
        })

        eleDeed.onRepostClickListener = (object : ClickListener<View> {
            override fun onClick(view: View): Boolean {
                shareTweet()
                return true
            }
        })
        // With add_comment set, the header collapses or the comment dialog opens as soon as the
        // content is set.
        if ((presenter().isAddComment()).isTrue()) {
            expandOrShowComment()
        }
    }

    private var appBarCollapsed = false

    /**
     * 记录上一次偏移变化的时间
     */
    private var lastOffsetTime = 0L

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The header counts as collapsed only at the exact bottom of its range. With
        // totalScrollRange 400, an offset of -400 sets true and -399 sets false.
        appBarCollapsed = verticalOffset == -appBarLayout.totalScrollRange
        // Swiping down to dismiss is allowed only while the header is fully expanded (offset 0).
        // Otherwise a downward drag would fight the header's scrolling.
        swipeLayout.up2DownEnabled = verticalOffset == 0
        // DetailEvents is posted at most once per burst of scrolling. lastOffsetTime is refreshed
        // on every callback, so a new post needs a quiet gap of more than 500 ms. For example,
        // offsets arriving at 0, 100 and 200 ms schedule a single event, which fires at 500 ms.
        if (System.currentTimeMillis() - lastOffsetTime > 500)
            HandlerUtils.postDelayed(EventBusPoster, 500)
        lastOffsetTime = System.currentTimeMillis()
    }

    /**
     * As a singleton object, the runnable holds no reference to the activity, so a pending post
     * does not keep a finished screen alive.
     */
    private object EventBusPoster : Runnable {
        override fun run() {
            EventCenter.getInstance().post(DetailEvents())
        }
    }

    /**
     * The presenter may call this more than once. Header and action bar are rebound each time, but
     * the content fragment is created only on the first call that finds a known type.
     */
    override fun showContainer(tweetContainerBean: TweetContainerBean) {
        val tweet = tweetContainerBean.tweetBean
        if (tweet != null) {
            eleDeed.setData(tweet)
            val user = tweet.user
            if (user != null) {
                eleUser.bindUser(user, null, null)
            }
        }
        if (currentFragment == null) {
            // The type string picks the fragment class. Only the video fragment gets an extra
            // flag, true unless the screen was opened from a notification.
            currentFragment = when (tweetContainerBean.tweetBean?.tweetType) {
                "record" -> null
                "text" -> TextContentFragment.newInstance(presenter().getTweetId(), presenter().getContainerType(), presenter().getTrendLog())
                "image" -> ImageContentFragment.newInstance(presenter().getTweetId(), presenter().getContainerType(), presenter().getTrendLog())
                "video" -> VideoContentFragment.newInstance(presenter().getTweetId(), presenter().getContainerType(), presenter().getTrendLog(), !presenter().isFromNotification())
            "repost" -> RepostContentFragment.newInstance(presenter().getTweetId(), presenter().getContainerType(), presenter().getTrendLog())
                else -> null
            }
            // The tweet is handed to the fragment before the transaction.
            // commitNowAllowingStateLoss then attaches it synchronously, even after state has been
            // saved.
            currentFragment?.let {
                tweetContainerBean.tweetBean?.let { tweet ->
                    (currentFragment as? BaseTweetFragment<*, *>)?.setTweet(tweet)
                }
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.lyt_content, it)
                        .commitNowAllowingStateLoss()
            }
        } else {
            // Later data only refreshes the existing fragment. It is not replaced, even if the
            // tweet type has changed.
            tweetContainerBean.tweetBean?.let { tweet ->
                (currentFragment as? BaseTweetFragment<*, *>)?.setTweet(tweet)
            }
        }
        // A show event is logged on every delivery, including refreshes.
        EventLogger.getInstance().trackShow(page, "", source, buildTrackParams())
    }

    /**
     * A null message is ignored. Any other message opens a dialog whose OK button closes the
     * screen.
     */
    override fun showContainerId(msg: String?) {
        msg?.let {
            showErrorDialog(it)
        }
    }

    /**
     * One drawable is reused for every swipe frame, so fading only changes its alpha (0 to 255)
     * instead of allocating a new one.
     */
    private val backgroundDrawable = ColorDrawable(Color.BLACK)

    /**
     * Mirrors the swipe progress onto the window background, letting the screen beneath show
     * through as the user drags.
     */
    override fun onAlphaChanged(realAlpha: Int) {
        backgroundDrawable.alpha = realAlpha
        window.decorView.background = backgroundDrawable
    }

    override fun onStateChanged(state: Int) {
        // Callbacks that arrive after the activity is gone are dropped, including the event-bus
        // post below.
        if (this.isContextAlive()) {
            when (state) {
                // STATUS_SLIDE_OUT_FINISH closes the screen. With the header at the top it plays the shared
                // return transition; otherwise the background is cleared and the screen slides
                // out. Without the shared-element transition it closes with no animation.
                SwipeLayout.STATUS_SLIDE_OUT_FINISH -> {

                    if (presenter().useSharedElementTransition()) {
                        if (swipeLayout.up2DownEnabled) {
                            supportFinishAfterTransition()
                        } else {
                            backgroundDrawable.alpha = 0
                            window.decorView.background = backgroundDrawable
                            finish()
                            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_right)
                        }
                    } else {
                        finish()
                        overridePendingTransition(0,0)
                    }
                }
            }
            // Every state change is broadcast, tagged with this activity's hash code so receivers
            // can tell which detail screen it came from.
            EventCenter.getInstance().post(SwipeStateChangedEvent(this.hashCode(), state))
        }
    }

    private fun showFettleFragment() {
        // Comments are enabled only when commentStatus equals 1. If the container has not loaded
        // yet, this evaluates to false and the tweet type is passed as null.
        val fragment = CommentFragment.newInstance(presenter().getTweetId(), presenter().getContainer()?.tweetBean?.commentStatus == 1, presenter().getContainer()?.tweetBean?.tweetType, presenter().getTrendLog())
        // Unlike the content fragment, this one is committed asynchronously with
        // commitAllowingStateLoss.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.lyt_fettle, fragment)
                .commitAllowingStateLoss()
    }

    private fun expandOrShowComment() {
        // If comments exist and the header is still open, collapsing it reveals the inline comment
        // list; otherwise the dialog opens. For example, 5 comments with the header expanded
        // collapses the header, 0 comments opens the dialog, and a collapsed header opens the
        // dialog.
        if ((presenter().getContainer()?.tweetBean?.commentNum
                        ?: 0) > 0 && !appBarCollapsed) {
            header.setExpanded(false, true)
        } else {
            showCommentDialog()
        }

    }

    private fun showCommentDialog() {
        UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment)).subscribe {
            if (it.now) {
                // The != true check covers both no dialog yet and a dialog that was dismissed.
                if (commentFragment?.isVisible != true) {
                    // The header is collapsed before the dialog opens, so the comment list sits
                    // behind it.
                    header.setExpanded(false, true)
                    this.commentFragment = CommentDialogs.newInstance(presenter().getTweetId(), dataLogParams = presenter().getTrendLog(), recordId = presenter().getContainerType())
                    commentFragment?.showDialogAllowingStateLoss(supportFragmentManager, "comment")
                }
            }
        }.let { addDisposable(it) }
    }

    private fun shareTweet() {
        val tweet = presenter().getContainer()?.tweetBean
        // With no loaded tweet, the share action neither logs nor shows anything.
        if (tweet != null) {
            EventLogger.getInstance().trackClick(page, "share", source, buildTrackParams())
            ShareManager2.showTweetShare(supportFragmentManager, tweet, page, true, presenter().getTrendLog(), true, true)
        }
    }

    /**
     * Builds the common analytics map: container type, tweet id, a state bitmask and the trend-log
     * fields.
     */
    private fun buildTrackParams(): MutableMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        params["container_type"] = presenter().getContainerType()
        params["sm_id"] = presenter().getTweetId()
        presenter().getContainer()?.tweetBean?.let {
            var state = 0
            // Bit 0x02 marks a first topic and bit 0x01 marks background music on the first video.
            // A tweet with both gives state 3, bgm alone gives 1, and neither gives 0.
            state = if (it.topics?.getOrNull(0) == null) 0 else state or 0x02
            state = if (it.videos?.getOrNull(0)?.bgm == null) state else state or 0x01
            params["state"] = state
        }
        TweetTrendLogBean.toParams(params, presenter().getTrendLog())
        return params
    }

    private fun trackLike() {
        val params = buildTrackParams()
        TweetTrendLogBean.toParams(params, presenter().getTrendLog())
        // Read before the login callback toggles the like, so "unlike" is logged when the tweet
        // was liked at the moment of the tap.
        val value = if ((presenter().getContainer()?.tweetBean?.isLiked).isTrue()) "unlike" else "like"
        EventLogger.getInstance().trackClick(page, value, source, params)
    }


    private fun trackComment() {
        val params = buildTrackParams()
        val value = "comment"
        val tweetBean = presenter().getContainer()?.tweetBean
        // A missing tweet bean logs a comment count of 0.
        params["comment_count"] = if (tweetBean != null) tweetBean.commentNum else 0
        EventLogger.getInstance().trackClick(page, value, source, params)
    }

    private fun showErrorDialog(msg: String) {
        // The only button dismisses the dialog and then leaves through the return transition, so
        // an error ends the screen.
        AlertDialogs.showMessageDialog(context = this
                , title = null
                , message = msg
                , buttonText = resources.getString(R.string.ok)
                , onPositiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            supportFinishAfterTransition()
        }
        )?.let {
            // Touching outside cannot dismiss the dialog. It is shown only if the activity is
            // still alive, and nothing happens when no dialog is returned.
            it.setCanceledOnTouchOutside(false)
            if (ActivityUtils.isActivityAlive(this)) {
                it.show()
            }
        }
    }

}
