/*
 * Shows a video post on the detail screen: it fills cover, duration, topic, background-music,
 * corner and coin views from the tweet, renders playback into a TextureView and reacts to player
 * events sent back by the presenter. The Surface built from the TextureView is handed to the
 * presenter, attached again in onResume, detached in onPause and released when the texture is
 * destroyed, while the cover image hides the texture until frames arrive. Taps go through a
 * GestureTouchDetector: a single tap passes the play button state to setAutoPlay, and a double tap
 * adds a heart animation after a login check. The app bar offset drives muting and the atTop flag,
 * and swipe events from the EventBus switch looping.
 */
package com.lorrenia.quasato.detail.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.SharedElementCallback
import android.transition.Transition
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.SwipeLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.TransitionType
import com.lorrenia.framework.utils.ext.addTransitionListeners
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.detail.BgmAggregateActivity
import com.lorrenia.quasato.detail.event.SwipeStateChangedEvent
import com.lorrenia.quasato.detail.exhibit2.TweetDetailPlayerPresenter
import com.lorrenia.quasato.detail.presenter.DetailPlayerPresenter
import com.lorrenia.quasato.detail.presenter.DetailPlayerView
import com.lorrenia.quasato.detail.ui.comment.SocialPartakeFragment
import com.lorrenia.quasato.detail.widget.PrepareView
import com.lorrenia.quasato.general.bean.tweet.CornerBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.GestureTouchDetector
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager2

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 作品详情页显示的视频推文
 */
class VideoContentFragment : TextContentFragment(), AppBarLayout.OnOffsetChangedListener,
    TextureView.SurfaceTextureListener, DetailPlayerView,
    GestureTouchDetector.GestureEventListener {
    /**
     * 视频尺寸布局
     */
    private var videoLayout: EnhancedRelativeLayout? = null
    /**
     * 封面
     */
    private var coverImage: ImageView? = null
    /**
     * 视频准备布局
     */
    private var prepareView: PrepareView? = null
    /**
     * 视频时长
     */
    private var durationText: TextView? = null
    /**
     * 播放控制按钮
     */
    private var mediaButton: ImageButton? = null
    /**
     * 视频显示布局
     */
    private var innerLayout: EnhancedRelativeLayout? = null
    /**
     * 视频显示布局
     */
    private var videoTexture: TextureView? = null
    /**
     * 摘要布局
     */
    private var summaryLayout: ViewGroup? = null
    /**
     * 话题布局
     */
    private var topicLayout: ViewGroup? = null
    /**
     * 话题名
     */
    private var topicText: TextView? = null
    /**
     * 拍摄声音布局
     */
    private var bgmLayout: ViewGroup? = null
    /**
     * 拍摄声音名
     */
    private var bgmText: TextView? = null
    /**
     * 成人标志
     */
    private var adultLayout: ViewGroup? = null
    /**
     * 重试
     */
    private var retryButton: Button? = null
    /**
     * 蜂币主要布局（图标，蜂币数量）
     */
    private var beecoinLayout: ViewGroup? = null
    /**
     * 蜂币总数
     */
    private var beecoinText: TextView? = null
    /**
     * Created in onSurfaceTextureAvailable and set back to null in onSurfaceTextureDestroyed;
     * while non-null, onResume and onPause attach and detach it on the presenter.
     */
    private var surface: Surface? = null
    /**
     * 双击提示
     */
    private var doubleTapStub: ViewStub? = null
    private var adultDialog: AdultDialogFragment? = null
    /**
     * 作品卡片互动
     */
    private var cornerLayout: LinearLayout? = null
    /**
     * cornerText and cornerIcon are filled in refreshViews only when the corner description is not
     * blank.
     */
    private var cornerText: TextView? = null
    private var cornerIcon: ImageView? = null
    /**
     * 点一次是开启或者停止播放，点两次会显示大心
     */
    private lateinit var gestureHelper: GestureTouchDetector

    /**
     * 点赞动画大小比例
     */
    private val scaleFactors = floatArrayOf(0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f)
    /**
     * 点赞动画旋转角度
     */
    private val rotationAngles = floatArrayOf(5.0f, 8.0f, 10.0f, -5.0f, -8.0f, -10.0f)
    /**
     * 点赞动画集合
     */
    private val likeAnimations = ArrayList<LottieAnimationView>()
    /**
     * 页面是否在顶部
     */
    private var atTop = true

    /**
     * Narrows the inherited presenter so player calls such as attachSurface, setMuted and
     * setLooping can be made; the cast throws ClassCastException if the superclass holds a
     * presenter of another type.
     */
    override fun getPresenter(): DetailPlayerPresenter {
        return super.getPresenter() as DetailPlayerPresenter
    }

    override fun createPresenter() = TweetDetailPlayerPresenter()

    /**
     * gestureHelper must be built here, before onViewCreated installs it as the touch listener, or
     * the lateinit access there would throw; activity!! throws if there is no host activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        gestureHelper = GestureTouchDetector(context, this)
        // On entry only the cover is mapped, under the shared name "transition_feed_detail_cover";
        // before onViewCreated coverImage is null and nothing is mapped.
        ActivityCompat.setEnterSharedElementCallback(
            activity!!,
            object : SharedElementCallback() {
                override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
                    coverImage?.let { cover ->
                        sharedElements["transition_feed_detail_cover"] = cover
                    }
                }
            })
        ActivityCompat.setExitSharedElementCallback(
            activity!!,
            object : SharedElementCallback() {
                override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
                    // On exit the visible view wins: the cover if it is VISIBLE, otherwise the
                    // texture, so the return transition uses whichever view currently shows the
                    // picture; a null cover also falls through to the texture.
                    val sharedView = if (coverImage?.visibility == View.VISIBLE) {
                        coverImage
                    } else{
                         videoTexture
                    }
                    sharedView?.let {
                        sharedElements.put("transition_feed_detail_cover", it)
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_detail_video_content, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The offset listener is registered on the nearest ancestor AppBarLayout, if any, and
        // removed in onDestroyView.
        findAppBarLayout(view.parent)?.apply {
            addOnOffsetChangedListener(this@VideoContentFragment)
        }
        videoLayout = view.findViewById(R.id.lyt_video)
        coverImage = view.findViewById(R.id.img_cover)
        prepareView = view.findViewById(R.id.csm_prepare)
        durationText = view.findViewById(R.id.txt_duration)
        mediaButton = view.findViewById(R.id.imb_media)
        innerLayout = view.findViewById(R.id.lyt_inner)
        videoTexture = view.findViewById(R.id.ttr_video)
        summaryLayout = view.findViewById(R.id.lyt_summary)
        topicLayout = view.findViewById(R.id.lyt_topic)
        beecoinLayout = view.findViewById(R.id.lyt_detail_beecoin)
        beecoinText = view.findViewById(R.id.tv_beecoin_num)
        doubleTapStub = view.findViewById(R.id.stb_dblclick)
        cornerLayout = view.findViewById(R.id.ll_corner)
        cornerText = view.findViewById(R.id.tv_corner)
        cornerIcon = view.findViewById(R.id.iv_corner)
        // Opens the coin deep link only when it is non-empty; a null firePower or deep link
        // returns silently without logging.
        beecoinLayout?.setOnClickListener {
            context?.let {ctx->
                val deepLink = tweet?.firePower?.deepLink ?: return@let
                if (deepLink.isNotEmpty()) {
                    UrlRouter.openUrl(ctx, deepLink)
                    trackBeecoinsClick(tweet?.firePower?.value)
                }
            }
        }
        // Only the first topic's actionUrl is used; the click is logged before the URL is opened.
        topicLayout?.setOnClickListener {
            context?.let { ctx ->
                tweet?.topics?.getOrNull(0)?.actionUrl?.let {
                    logTopicClick()
                    UrlRouter.openUrl(ctx, it)
                }
            }
        }
        topicText = view.findViewById(R.id.txt_topic)
        bgmLayout = view.findViewById(R.id.lyt_bgminfo)
        // Uses the background music of the first video and opens its aggregate page by bgmId; with
        // no video or no bgm nothing happens.
        bgmLayout?.setOnClickListener {
            context?.let { ctx ->
                val bgm = tweet?.videos?.getOrNull(0)?.bgm ?: return@let
                logBgmClick()
                BgmAggregateActivity.LAUNCHER.launch(ctx, bgm.bgmId)
            }
        }
        bgmText = view.findViewById(R.id.txt_bgminfo)
        adultLayout = view.findViewById(R.id.lyt_adult)
        retryButton = view.findViewById(R.id.btn_retry)
        // Retry releases the presenter and hides the adult gate, then logs an "adult_retry" click.
        retryButton?.setOnClickListener {
            getPresenter().release()
            adultLayout?.visibility = View.GONE
            EventLogger.getInstance().trackClick(page, "adult_retry", source, buildLogParams())
        }
        videoTexture?.surfaceTextureListener = this
        // All taps on the video area go to gestureHelper, which calls back onSingleTapConfirmed
        // and onDoubleTap.
        videoLayout?.setOnTouchListener(gestureHelper)
        // With the "is_share_element" extra on API 22 or newer, showing the texture and adding the
        // partake fragment wait until the enter transition ends or is cancelled; in every other
        // case both happen at once.
        val isShareElement = activity?.intent?.getBooleanExtra("is_share_element", false)
        val canTransition = activity?.window != null && Build.VERSION.SDK_INT >= 22
        if (canTransition && isShareElement == true) {
            val startUp: (Transition) -> Unit = { _ ->
                videoTexture?.visibility = View.VISIBLE
                showPartakeFragment()
            }
            addTransitionListeners(
                TransitionType.ENTER,
                onEnd = startUp,
                onCancel = startUp
            )
        } else {
            videoTexture?.visibility = View.VISIBLE
            showPartakeFragment()
        }
        // Fills the views from a tweet that may already have been set before the view existed.
        refreshViews()
    }

    override fun onDestroyView() {
        // The parent is read before super.onDestroyView, while the view is still reachable.
        findAppBarLayout(view?.parent)?.removeOnOffsetChangedListener(this)
        super.onDestroyView()
    }

    /**
     * An adult user gets the adult gate and dialog removed each time the fragment starts;
     * afterwards any postponed enter transition of the host activity is started.
     */
    override fun onStart() {
        super.onStart()
        val user = UserManager2.getCurrentUser()
        if (user != null && user.isAdult()) {
            adultDialog?.dismiss()
            adultLayout?.visibility = View.GONE
        }
        activity?.supportStartPostponedEnterTransition()
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the surface kept from onSurfaceTextureAvailable; before the texture is
        // available surface is null and nothing happens.
        surface?.let { getPresenter().attachSurface(it) }
    }

    override fun onPause() {
        // The cover is shown on pause so it covers the texture until onSurfaceTextureUpdated hides
        // it again after resume.
        surface?.let { getPresenter().detachSurface(it) }
        coverImage?.visibility = View.VISIBLE
        super.onPause()
    }

    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        // The presenter is bound before refreshViews so player state and views follow the same
        // tweet.
        getPresenter().bindTweet(tweet)
        refreshViews()
    }

    override fun setMuted(muted: Boolean) {
        // Forwards the muted flag to SystemUtils.setKeepScreenOn for the host window; nothing
        // happens without a window.
        activity?.window?.apply {
            SystemUtils.setKeepScreenOn(this, muted)
        }
    }

    /**
     * Shows the adult gate over the cover, hiding the loading and play views, and logs an
     * "adult_card" show with the login state added.
     */
    override fun prepare() {
        coverImage?.visibility = View.VISIBLE
        prepareView?.visibility = View.GONE
        mediaButton?.visibility = View.GONE
        adultLayout?.visibility = View.VISIBLE
        val params = buildLogParams().also { it["user_login_type"] = CommonUtils.getLoginState() }
        EventLogger.getInstance().trackShow(page, "adult_card", source, params)
    }

    /**
     * Event codes: 0 is a network error, 1 carries a preparing flag, 2 a playing flag, 4 finished,
     * duration and current position; other codes are ignored. The casts throw if params are
     * missing or of another type.
     */
    override fun onPlayerEvent(event: Int, vararg params: Any?) {
        when (event) {
            0 -> {
                coverImage?.visibility = View.VISIBLE
                getPresenter().setPlaying(false)
                ToastUtils.showShort(R.string.play_err_no_network)
            }
            1 -> {
                // While preparing the cover and loading view are shown and the play button hidden;
                // when preparing ends only the loading view is hidden.
                if (params[0] as Boolean) {
                    prepareView?.visibility = View.VISIBLE
                    coverImage?.visibility = View.VISIBLE
                    mediaButton?.visibility = View.GONE
                } else {
                    prepareView?.visibility = View.GONE
                }
            }
            2 -> {
                // Playing schedules the double-tap guide and hides the play button; on pause the
                // current frame is copied into the cover, so the cover shown later in onPause
                // matches the paused frame, and a null bitmap leaves the cover as it was.
                if (params[0] as Boolean) {
                    scheduleGuideView()
                    mediaButton?.visibility = View.GONE
                } else {
                    mediaButton?.visibility = View.VISIBLE
                    videoTexture?.bitmap?.let {
                        coverImage?.setImageBitmap(it)
                    }
                }
            }
            4 -> {
                val finished = params[0] as Boolean
                val duration = params[1] as Int
                val current = params[2] as Int
                // The duration label is hidden only when finished is true and the position is
                // above zero, e.g. (true, 15, 15) hides it while (true, 15, 0) leaves it shown.
                if (finished && current.toLong() > 0)
                    durationText?.apply {
                        visibility = View.INVISIBLE
                    }
            }
        }
    }

    /**
     * Wraps the new SurfaceTexture in a Surface, keeps it for later reattachment and hands it to
     * the presenter at once.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        getPresenter().attachSurface(newSurface)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int) = Unit

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {
        // The first rendered frame while resumed hides the cover; the visibility check skips
        // redundant updates on later frames.
        if (isResumed && coverImage?.visibility != View.GONE)
            coverImage?.visibility = View.GONE
    }

    /**
     * The presenter is detached before the Surface is released; returning true lets the
     * TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        surface?.also {
            getPresenter().detachSurface(it)
            it.release()
        }
        surface = null
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        // With more than five hearts on screen the inherited onDoubleTap handles the tap;
        // otherwise a heart is added only when the login dialog reports status.now, and the tap is
        // consumed either way.
        return if (likeAnimations.size > 5) {
            super.onDoubleTap(event)
        } else {
            UserManager2.showLoginDialog(App.INSTANCE, false, LoginTips.loginTipLike)
                    .subscribe { status ->
                        if (status.now) {
                            addLikeAnimation(event)
                        }
                    }

            true
        }
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // setAutoPlay gets true when the play button is hidden and false when it is shown; the
        // click is then logged.
        getPresenter().setAutoPlay(mediaButton?.visibility != View.VISIBLE)
        logContentClick()
        return true
    }

    /** Taps are handled once confirmed (onSingleTapConfirmed), so a double tap is not taken as one. */
    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // atTop is true only at offset 0. Example: texture height 600 and verticalOffset -200 give
        // 200 < 600, so setMuted(true); at -700 it is setMuted(false). Elvis binds tighter than <,
        // so a missing texture compares against 0 and always gives false.
        val offset = Math.abs(verticalOffset)
        atTop = verticalOffset == 0
        getPresenter().setMuted(offset < videoTexture?.height ?: 0)
    }

    private fun refreshViews() {
        tweet?.apply {
            // The topic row is shown only when the first topic has a topicId; a missing cornerBean
            // leaves the corner row untouched.
            val topic = topics?.getOrNull(0)
            if (topic?.topicId != null) {
                topicLayout?.visibility = View.VISIBLE
                topicText?.text = topic.name
            } else topicLayout?.visibility = View.GONE
            cornerBean?.let { corner ->
                if (!corner.desc.isNullOrBlank()) {
                    cornerLayout?.visibility = View.VISIBLE
                    cornerText?.text = corner.desc
                    cornerIcon?.let {
                        ImageLoader.with(this@VideoContentFragment).load(corner.icon).placeholder(R.drawable.icon_home_feed_hot_news).into(it)
                    }
                    cornerLayout?.setOnClickListener(CornerClickListener(corner, this@VideoContentFragment))
                } else {
                    cornerLayout?.visibility = View.GONE
                }
            }
            videos?.getOrNull(0)?.let { video ->
                video.duration?.let {
                    if (it > 0) durationText?.text = CommonUtils.formatDuration(it * 1000L)
                    durationText?.visibility = View.VISIBLE
                }
                // The outer ratio is height over width; unless full content is enabled it is
                // capped at 1, e.g. a 720x1280 video gives 1.78 raw and 1 when capped.
                videoLayout?.setRatio(if (AppPreferences.contentActivityDisplayFullContent) {//是否返回全屏视频
                    1f * video.height / video.width
                } else {
                    Math.min(1f * video.height / video.width, 1f)
                })

                innerLayout?.setRatio(1f * video.width / video.height)
                coverImage?.let { img ->
                    val ctx = context
                    if (ctx != null && ctx.isContextAlive()) {
                        // The cover is requested at a resolved width and a height that keeps the
                        // video's aspect ratio, e.g. width 540 for a 720x1280 video gives 540 by
                        // 960.
                        val width = SizeConfig.resolveWidth(App.INSTANCE, 2)
                        ImageLoader.with(ctx).load(video.coverUrl).placeholder(R.drawable.holder_detail_cover).sizeOption(SizeConfig.getUrlWidthOption(), width).size(width, video.height * width / video.width).into(img)
                    }
                }
                if (video.bgm?.song != null) {
                    bgmLayout?.visibility = View.VISIBLE
                    bgmText?.text = video.bgm?.song
                } else bgmLayout?.visibility = View.GONE
            }
            // The summary row is visible whenever the topic or bgm row is visible, so it is
            // decided after both.
            summaryLayout?.visibility = if (topicLayout?.visibility == View.VISIBLE || bgmLayout?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            firePower?.let {
                // The coin row shows only for type 2 with a non-zero value, and each refresh that
                // shows it logs a coin show event.
                if (it.type == 2 && it.value != 0) {
                    beecoinLayout?.visibility = View.VISIBLE
                    beecoinText?.text = StringUtils.formatNumber(it.value.toLong())
                    trackBeecoinsShow(it.value)
                } else {
                    beecoinLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Walks up the parent chain recursively and returns the first AppBarLayout, or null once a
     * parent is not a View.
     */
    private fun findAppBarLayout(viewParent: ViewParent?): AppBarLayout? {
        var parent: View? = viewParent as? View ?: return null
        parent = if (parent !is AppBarLayout) {
            findAppBarLayout(parent!!.parent)
        } else {
            parent
        }
        return parent as? AppBarLayout
    }

    /**
     * Subscribed in onCreate and disposed through addDisposable. Only events whose identity
     * matches the host activity's hashCode are used. STATUS_SLIDING turns looping on,
     * STATUS_SLIDE_HIDE_START turns it off, and other states are ignored.
     */
    private fun subscribeEvents() {
        EventBus.getInstance().observe<SwipeStateChangedEvent>(SwipeStateChangedEvent::class.java)
                .filter { it ->
                    it.identity == activity?.hashCode()
                }
                .subscribe { event ->
                    if (event.state == SwipeLayout.STATUS_SLIDING) {
                        getPresenter().setLooping(true)
                    } else if (event.state == SwipeLayout.STATUS_SLIDE_HIDE_START) {
                        getPresenter().setLooping(false)
                    }
                }.run(::addDisposable)
    }

    /**
     * Nothing happens without a tweet; the child fragment is replaced into lyt_partake only while
     * the fragment is added, committed at once even after state has been saved.
     */
    private fun showPartakeFragment() {
        tweet?.let {
            val fragment = SocialPartakeFragment.newInstance(it, dataSource)
            if (isAdded) {
                childFragmentManager.beginTransaction().replace(R.id.lyt_partake, fragment).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Three seconds later on the main thread the preference, a live activity and atTop are all
     * checked again; the flag is cleared once the stub inflates, so the guide appears only once.
     */
    private fun scheduleGuideView() {
        if (AppPreferences.isShowDetailDoubleClickGuide) {
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                if (AppPreferences.isShowDetailDoubleClickGuide && activity.isActivityAlive() && atTop) {
                    doubleTapStub?.inflate()?.let { guideView ->
                        AppPreferences.isShowDetailDoubleClickGuide = false
                        // The guide gets its own detector: a double tap hides it and adds a heart
                        // after the login check, a single tap just hides it.
                        GestureTouchDetector(guideView.context, object : GestureTouchDetector.GestureEventListener {
                            override fun onDoubleTap(event: MotionEvent): Boolean {
                                guideView.visibility = View.GONE
                                UserManager2.showLoginDialog(App.INSTANCE, false, LoginTips.loginTipLike)
                                        .subscribe { status ->
                                            if (status.now) {
                                                addLikeAnimation(event)
                                            }
                                        }
                                return true
                            }

                            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                                guideView.visibility = View.GONE
                                return true
                            }

                            override fun onSingleTapUp(e: MotionEvent): Boolean = false
                        }).apply {
                            guideView.setOnTouchListener(this)
                        }
                    }
                }
            }, 3, TimeUnit.SECONDS)
        }
    }

    private fun logContentClick() {
        EventLogger.getInstance().trackClick(page, "content", source, buildLogParams())
    }

    /**
     * Logs a "double_like" click carrying the given result string.
     */
    override fun playUrl(result: String) {
        val params = buildLogParams().also {
            it["result"] = result
        }
        EventLogger.getInstance().trackClick(page, "double_like", source, params)
    }

    private fun logTopicClick() {
        EventLogger.getInstance().trackClick(page, "topic", source, buildLogParams())
    }

    private fun logBgmClick() {
        EventLogger.getInstance().trackClick(page, "bgm", source, buildLogParams())
    }

    /**
     * The event name "beecoions" is sent as written; the show and click events share it.
     */
    private fun trackBeecoinsShow(count: Int) {
        val params = buildLogParams().apply {
            this["count"] = count
        }
        EventLogger.getInstance().trackShow(page, "beecoions", source, params)
    }

    private fun trackBeecoinsClick(count: Int?) {
        val params = buildLogParams().apply {
            this["count"] = count
        }
        EventLogger.getInstance().trackClick(page, "beecoions", source, params)
    }

    /**
     * One random index picks both angle and scale, e.g. index 2 gives 10 degrees and 0.7, a square
     * of 345dp times 0.7 centred horizontally on the touch and raised 10dp.
     */
    private fun addLikeAnimation(event: MotionEvent) {
        context?.let {
            val likeAnimation = LottieAnimationView(it)
            val index = (Math.random() * rotationAngles.size).toInt()
            likeAnimation.pivotX = event.x
            likeAnimation.pivotY = event.y - DensityUtils.dpToPx(10f)
            likeAnimation.rotation = rotationAngles[index]
            likeAnimation.scale = scaleFactors[index]
            likeAnimation.x = event.x - DensityUtils.dpToPx(345f) / 2 * scaleFactors[index]
            likeAnimation.y = event.y - DensityUtils.dpToPx(10f) - DensityUtils.dpToPx(345f) / 2 * scaleFactors[index]
            likeAnimation.useHardwareAcceleration()
            likeAnimation.setAnimation("lottie/like/anim.json", LottieAnimationView.CacheStrategy.Strong)
            likeAnimation.imageAssetsFolder = "lottie/like/images"
            // Each heart is tracked in likeAnimations, whose size onDoubleTap checks, and removed
            // from the list and layout when its animation ends or is cancelled while still
            // attached.
            likeAnimations.add(likeAnimation)
            innerLayout?.addView(likeAnimation, DensityUtils.dpToPx(345f * scaleFactors[index]), DensityUtils.dpToPx(345f * scaleFactors[index]))
            likeAnimation.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    if (!likeAnimation.isAnimating) {
                        if (innerLayout?.indexOfChild(likeAnimation) != -1) {
                            innerLayout?.removeView(likeAnimation)
                            likeAnimations.remove(likeAnimation)
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    if (!likeAnimation.isAnimating) {
                        if (innerLayout?.indexOfChild(likeAnimation) != -1) {
                            innerLayout?.removeView(likeAnimation)
                            likeAnimations.remove(likeAnimation)
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            likeAnimation.playAnimation()
            // Adding a heart also likes the post (once).
            getPresenter().pause()
        }
    }

    /**
     * Opens the corner's deep link; fragment.context!! throws if the fragment is no longer
     * attached.
     */
    class CornerClickListener(private val cornerBean: CornerBean, private val fragment: VideoContentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            UrlRouter.openUrl(fragment.context!!, cornerBean.deepLink)
        }

    }
    companion object{
        /**
         * Packs the tweet id, log data, container type and autoplay flag into the arguments under
         * fixed keys that the fragment hierarchy reads back.
         */
        fun newInstance(tweetId: String?, containerType: String?, dataSource: TweetTrendLogBean?, autoPlay: Boolean): Fragment {
            return VideoContentFragment().apply {
                arguments = Bundle().apply {
                    putString("sm_id", tweetId)
                    putParcelable("key_tweet_log_params", dataSource)
                    putString("container_type", containerType)
                    putBoolean("auto_play", autoPlay)
                }
            }
        }
    }

}
