/*
 * Shows a reposted video tweet: its cover image sized to the video, its comment, repost, like and
 * play counts, and a child partake fragment below it. newInstance packs the tweet, the log params
 * and the container type into arguments, and onCreate reads the tweet back. onViewCreated binds
 * the views and then takes one of two paths. Usually it shows the texture and the child fragment
 * at once. When the activity runs a shared-element enter transition on API 22+, it binds the
 * content right away but waits to show those two until the transition ends or is cancelled. The
 * onAttach callbacks map the cover or texture to the shared transition name, and a tap on the
 * video area opens the tweet detail and logs an event.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.SharedElementCallback
import android.transition.Transition
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.contract.view.DetailView
import com.lorrenia.quasato.detail.exhibit2.component.TweetDetailLauncher
import com.lorrenia.quasato.detail.ui.comment.SocialPartakeFragment
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * 视频转发组件
 * 包括两个区域：
 *   上层是一个视频组件
 *   下层是一个转发组件
 */
class RepostVideoFragment2 : MvpSupportFragment<TweetDetailLauncher, DetailView>(),
    View.OnClickListener,
    DetailView {

    companion object {

        /**
         * The argument keys used here must match the ones read by onCreate and by the
         * containerType and dataSource lazy properties.
         */
        fun newInstance(
            tweetBean: TweetBean,
            dataSource: TweetTrendLogBean?,
            containerType: String?
        ): Fragment {

            val args = Bundle()
            args.putParcelable("extra_tweet_bean", tweetBean)
            args.putParcelable("key_tweet_log_params", dataSource)
            args.putString("container_type", containerType)

            val fragment = RepostVideoFragment2()
            fragment.arguments = args
            return fragment
        }
    }

    // Layout
    private var innerLayout: EnhancedRelativeLayout? = null  // 最里层的layout
    private var videoLayout: EnhancedRelativeLayout? = null  // 视频layout
    private var mediaButton: ImageButton? = null
    private var coverImage: ImageView? = null

    private var videoTexture: TextureView? = null

    private var durationText: TextView? = null
    private var loadingView: STLoadingView? = null

    // 详情界面的播放与转发信息
    private var repostInfoText: TextView? = null
    private var playsText: TextView? = null
    private var playAndRepostLayout: FrameLayout? = null

    private var tweetBean: TweetBean? = null

    /**
     * This is read from the arguments on first access, and falls back to "sm" when the arguments
     * or the key are absent.
     */
    private val containerType: String by lazy {
        arguments?.getString("container_type") ?: "sm"
    }

    /**
     * This is null when absent, and is passed as is to SocialPartakeFragment.
     */
    private val dataSource: TweetTrendLogBean? by lazy {
        arguments?.getParcelable<TweetTrendLogBean>("key_tweet_log_params")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The enter callback maps only the cover image, and coverImage stays null until
        // onViewCreated, so a mapping requested earlier adds nothing; the activity!! call requires
        // the fragment to be attached to an activity.
        ActivityCompat.setEnterSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                coverImage?.let {
                    sharedElements.put("transition_feed_detail_cover", it)
                }
            }
        })
        ActivityCompat.setExitSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                // On exit, the cover is used while it is visible and the video texture otherwise,
                // so the return animation targets whichever view is showing.
                val view: View? = if (coverImage?.visibility == View.VISIBLE) coverImage else videoTexture
                view?.let {
                    sharedElements.put("transition_feed_detail_cover", it)
                }
            }
        })
    }

    override fun createPresenter(): TweetDetailLauncher {
        // This cast requires the host to be an SMBaseActivity; onClick relies on the same cast.
        return TweetDetailLauncher(activity as SMBaseActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // tweetBean may stay null, so every later use goes through a safe call.
        tweetBean = arguments?.getParcelable("extra_tweet_bean")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_repost_video_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoLayout = view.findViewById(R.id.lyt_video)
        mediaButton = view.findViewById(R.id.imb_media)
        coverImage = view.findViewById(R.id.img_cover)
        videoTexture = view.findViewById(R.id.ttr_video)
        innerLayout = view.findViewById(R.id.lyt_inner)
        repostInfoText = view.findViewById(R.id.repost_info)
        playsText = view.findViewById(R.id.repost_video_plays)
        playAndRepostLayout = view.findViewById(R.id.fl_play_and_repost_info)
        durationText = view.findViewById(R.id.txt_duration)
        loadingView = view.findViewById(R.id.csm_loading)
        videoLayout?.setOnClickListener(this)

        // Below API 22, or when the intent's "is_share_element" flag is missing or false, no
        // shared-element wait is needed, so the texture and child fragment appear immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || activity?.intent?.getBooleanExtra("is_share_element", false) != true) {
            videoTexture?.visibility = View.VISIBLE

            showPartakeFragment()
            bindContent()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val transition = activity?.window?.sharedElementEnterTransition
            if (transition != null) {
                // 共享元素动画结束后再显示视频并加载转发组件
                val listener = object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition?) {
                    }

                    override fun onTransitionResume(transition: Transition?) {
                    }

                    override fun onTransitionPause(transition: Transition?) {
                    }

                    // A cancelled transition is treated like a finished one, so the texture and
                    // the partake fragment still appear.
                    override fun onTransitionCancel(transition: Transition) {
                        handleTransitionEnd(transition)
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        handleTransitionEnd(transition)
                    }

                    private fun handleTransitionEnd(transition: Transition) {
                        videoTexture?.visibility = View.VISIBLE
                        showPartakeFragment()
                        // The listener removes itself from the window's current enter transition,
                        // so the deferred work runs once.
                        this@RepostVideoFragment2.activity?.window?.sharedElementEnterTransition?.removeListener(this)
                    }

                }
                activity?.window?.sharedElementEnterTransition?.addListener(listener)


                // The cover and counts are bound before the transition finishes, so the cover
                // image is loaded while the shared element animates.
                bindContent()
            } else {
                // The flag was set but the window has no enter transition, so nothing is deferred.
                videoTexture?.visibility = View.VISIBLE
                showPartakeFragment()

                bindContent()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A postponed enter transition is started from onStart, after onViewCreated has bound the
        // views.
        activity?.supportStartPostponedEnterTransition()
    }

    /**
     * ███████ ██    ██ ███████ ███    ██ ████████
     * ██      ██    ██ ██      ████   ██    ██
     * █████   ██    ██ █████   ██ ██  ██    ██
     * ██       ██  ██  ██      ██  ██ ██    ██
     * ███████   ████   ███████ ██   ████    ██
     */

    override fun onClick(view: View) {
        when (view.id) {
            R.id.lyt_video -> {
                // The detail screen opens only when the tweet has an id, but the log event below
                // is sent either way, with an empty sm_id when the id is missing.
                if (tweetBean?.tweetId != null) {
                    activity?.let { ctx ->
                        val data = TweetContainerBean("", "", tweetBean)
                        presenter.openTweetDetail(ctx, data)
                    }
                }
                val itemLog: MutableMap<String, Any> = HashMap()
                itemLog["container_type"] = containerType
                itemLog["sm_id"] = tweetBean?.tweetId ?: ""
                // The page and source come from the host cast to SMBaseActivity.
                EventLogger.getInstance().trackShow(((activity as SMBaseActivity).page), "content", (activity as SMBaseActivity).source, itemLog)
            }
        }
    }

    /**
     * ██████  ██████  ██ ██    ██  █████  ████████ ███████
     * ██   ██ ██   ██ ██ ██    ██ ██   ██    ██    ██
     * ██████  ██████  ██ ██    ██ ███████    ██    █████
     * ██      ██   ██ ██  ██  ██  ██   ██    ██    ██
     * ██      ██   ██ ██   ████   ██   ██    ██    ███████
     */
    private fun bindContent() {

        // Only the first video is used; with no videos, the ratios and the cover are left
        // untouched.
        tweetBean?.videos?.getOrNull(0)?.let { video ->
            videoLayout?.setRatio(Math.min(video.height * 1f / video.width, 1f))
            innerLayout?.setRatio(video.width * 1f / video.height)
            context?.let { ctx ->
                coverImage?.let {
                    ImageLoader.with(ctx)
                            .load(video.coverUrl)
                            .placeholder(R.drawable.video_defaut_icon)
                            .error(R.drawable.video_defaut_icon)
                            .dontAnimate()
                            .into(it)
                }
            }
        }

        if (tweetBean?.valid == true) {
            playAndRepostLayout?.visibility = View.VISIBLE
            // The three plural strings are appended with no separator in code, so any spacing must
            // come from the resources.
            val sb = StringBuilder()
            tweetBean?.let {
                sb.append(ResourceUtils.getQuantityString(R.plurals.detail_comment_nums, it.commentNum))
            }
            tweetBean?.let {
                sb.append(ResourceUtils.getQuantityString(R.plurals.detail_repost_nums, it.repostNum))
            }
            tweetBean?.let {
                sb.append(ResourceUtils.getQuantityString(R.plurals.detail_like_nums, it.likeNum))
            }

            repostInfoText?.text = sb.toString()
            // A null display count is shown as 0.
            playsText?.text = ResourceUtils.getQuantityString(R.plurals.detail_video_display_nums, tweetBean?.displayNum ?: 0)
        } else {
            // For an invalid tweet, the whole counts area is hidden.
            playAndRepostLayout?.visibility = View.GONE
        }
    }

    /**
     * Each call builds a new child fragment, and replace swaps out whatever occupies lyt_partake.
     * The isAdded check skips the commit once the fragment is detached, which can happen before a
     * transition callback fires. commitAllowingStateLoss lets the commit run after state is saved,
     * at the cost of the change not being restored.
     */
    private fun showPartakeFragment() {
        tweetBean?.let {
            val groupPartakeFragment = SocialPartakeFragment.newInstance(it, dataSource)
            if (isAdded) {
                childFragmentManager.beginTransaction()
                        .replace(R.id.lyt_partake, groupPartakeFragment)
                        .commitAllowingStateLoss()
            }
        }
    }


}
