/*
 * Shows a reposted tweet's images in a square grid with its comment, repost and like counts, and
 * hosts a SocialPartakeFragment in a child container. The fragment reads its tweet, log parameters
 * and container type lazily from the arguments written by newInstance. The cover grid is
 * registered as the shared element for both enter and exit transitions, and the partake fragment
 * is added only after the activity's shared-element enter transition ends or is cancelled, or at
 * once when there is none. Tapping an image logs a show event and opens PreviewActivity with the
 * image URLs.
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
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.detail.contract.repost.RepostView
import com.lorrenia.quasato.detail.exhibit2.component.TweetActionPresenter
import com.lorrenia.quasato.detail.ui.comment.SocialPartakeFragment
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.element.ImagesElement
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import java.util.HashMap

class RepostImageFragment : MvpSupportFragment<TweetActionPresenter, RepostView>(), RepostView, GridElement.OnItemClickListener {

    /**
     * Null when arguments or the key are absent; the cover grid and counts then keep their layout
     * defaults and no partake fragment is added.
     */
    private val tweetBean: TweetBean? by lazy { arguments?.getParcelable<TweetBean>("extra_tweet_bean") }
    /**
     * newInstance may store a null container type, so getString returns null and "sm" is used.
     */
    private val containerType: String by lazy { arguments?.getString("container_type") ?: "sm" }
    /**
     * The safe cast yields null for a missing or differently typed value.
     */
    private val dataSource: TweetTrendLogBean? by lazy { arguments?.getParcelable("key_tweet_log_params") as? TweetTrendLogBean }
    private var coverImage: ImagesElement? = null
    private var repostInfoView: TextView? = null
    private var repostVideoPlaysView: TextView? = null
    private var playAndRepostInfoLayout: FrameLayout? = null

    override fun createPresenter(): TweetActionPresenter = TweetActionPresenter()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both callbacks map the same name to the grid, so it animates entering and returning;
        // nothing is mapped while coverImage is still null, before onViewCreated.
        ActivityCompat.setEnterSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                coverImage?.let { sharedElements.put("transition_feed_detail_cover", it) }
            }
        })
        ActivityCompat.setExitSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                coverImage?.let { sharedElements.put("transition_feed_detail_cover", it) }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_repost_image_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coverImage = view.findViewById(R.id.ele_images)
        coverImage?.aspect = 1
        coverImage?.onItemClickListener = this

        tweetBean?.let { tweet ->
            tweet.images?.let {
                coverImage?.setData(it)
            }
            // Only changed when tweetBean exists; an invalid tweet hides the grid.
            coverImage?.visibility = if (tweet.valid) View.VISIBLE else View.GONE
        }

        repostInfoView = view.findViewById(R.id.repost_info)
        repostVideoPlaysView = view.findViewById(R.id.repost_video_plays)
        playAndRepostInfoLayout = view.findViewById(R.id.fl_play_and_repost_info)

        // Nullable Boolean; only an explicit true enables waiting for the transition below.
        val isShareElement = activity?.intent?.getBooleanExtra("is_share_element", false)
        // Below API 22 the partake fragment is added immediately, without waiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val transition = activity?.window?.sharedElementEnterTransition
            if (transition != null && isShareElement == true) {
                // Add the partake fragment only once the shared element transition has finished
                val listener = object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition?) = Unit

                    override fun onTransitionResume(transition: Transition?) = Unit

                    override fun onTransitionPause(transition: Transition?) = Unit

                    // Cancel is handled like end, so the partake fragment is still added if the
                    // transition is interrupted.
                    override fun onTransitionCancel(transition: Transition) = onTransitionDone(transition)

                    override fun onTransitionEnd(transition: Transition) = onTransitionDone(transition)

                    private fun onTransitionDone(transition: Transition) {
                        addPartakeFragment()
                        // The listener removes itself so the fragment is added once per enter
                        // transition.
                        activity?.window?.sharedElementEnterTransition?.removeListener(this)
                    }
                }
                activity?.window?.sharedElementEnterTransition?.addListener(listener)
            } else {
                addPartakeFragment()
            }
        } else {
            addPartakeFragment()
        }

        // Each count is appended only when non-null and with no separator here; with commentNum 3,
        // repostNum null and likeNum 5, only the comment and like strings are joined.
        if (tweetBean?.valid == true) {
            playAndRepostInfoLayout?.visibility = View.VISIBLE
            var repostInfo = ""
            tweetBean?.commentNum?.let { repostInfo += ResourceUtils.getQuantityString(R.plurals.detail_comment_nums, it) }
            tweetBean?.repostNum?.let { repostInfo += ResourceUtils.getQuantityString(R.plurals.detail_repost_nums, it) }
            tweetBean?.likeNum?.let { repostInfo += ResourceUtils.getQuantityString(R.plurals.detail_like_nums, it) }
            repostInfoView?.text = repostInfo
        } else {
            playAndRepostInfoLayout?.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.supportStartPostponedEnterTransition()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Requires the host activity to be an SMBaseActivity; the casts throw otherwise.
     */
    override fun onItemClick(view: View, index: Int): Boolean {
        HashMap<String, Any>().run {
            put("container_type", containerType)
            // An empty string is logged when the tweet or its id is null.
            put("sm_id", tweetBean?.tweetId ?: "")
            EventLogger.getInstance().trackShow((activity as SMBaseActivity).page, "content", (activity as SMBaseActivity).source, this)
        }

        tweetBean?.run {
            // Inside run, this is the TweetBean; images with null URLs are dropped before the list
            // is passed on.
            images?.mapNotNull { it.url }?.let {
                PreviewActivity.start(
                        activity as SMBaseActivity,
                        it,
                        index,
                        tweetBean?.user?.stageName,
                        this,
                        dataSource)
            }
        }
        // The click is always reported as handled.
        return true
    }

    private fun addPartakeFragment() {
        tweetBean?.let {
            val fragment = SocialPartakeFragment.newInstance(it, dataSource)
            // The transition callback can fire after the fragment is detached, so the child
            // transaction is skipped then; commitNowAllowingStateLoss applies it synchronously
            // even after state is saved, and replace keeps one fragment in the container.
            if (isAdded) {
                childFragmentManager.beginTransaction()
                        .replace(R.id.lyt_partake, fragment)
                        .commitNowAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Stores the arguments under the keys the lazy properties read; a null containerType falls
         * back to "sm" when read.
         */
        fun newInstance(tweetBean: TweetBean, dataSource: TweetTrendLogBean?, containerType: String?): Fragment {
            val fragment = RepostImageFragment()
            val bundle = Bundle()
            bundle.putParcelable("extra_tweet_bean", tweetBean)
            bundle.putParcelable("key_tweet_log_params", dataSource)
            bundle.putString("container_type", containerType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
