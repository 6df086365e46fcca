/*
 * Shows the detail of an image post: its image grid, a row for its first topic, and a nested
 * SocialPartakeFragment. When the activity was opened with "is_share_element" on API 22 or later,
 * the nested fragment is added only after the enter transition ends or is cancelled; otherwise it
 * is added at once. The postponed enter transition is started when the grid reports its first item
 * ready, or by a two-second fallback set in onStart. The shared element
 * "transition_feed_detail_cover" is mapped to the first grid item's cover. setTweet and
 * onViewCreated both call updateTopic, so whichever runs later fills the views.
 */
package com.lorrenia.quasato.detail.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.SharedElementCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.TransitionType
import com.lorrenia.framework.utils.ext.addTransitionListeners
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.detail.exhibit2.ExhibitBaseModel
import com.lorrenia.quasato.detail.presenter.BaseTweetPresenter
import com.lorrenia.quasato.detail.presenter.DetailContentView
import com.lorrenia.quasato.detail.presenter.DetailMediaPresenter
import com.lorrenia.quasato.detail.presenter.DetailMediaView
import com.lorrenia.quasato.detail.ui.comment.SocialPartakeFragment
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.element.ImagesElement
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ImageContentFragment : TextContentFragment(), DetailMediaView,
    ImagesElement.OnFirstReadyListener,
    GridElement.OnItemClickListener {
    private var imagesElement: ImagesElement? = null

    private var topicContainer: ViewGroup? = null
    private var topicText: TextView? = null

    /**
     * Narrows the inherited presenter. The cast throws ClassCastException if the presenter that
     * was created is not a DetailMediaPresenter.
     */
    override fun getPresenter(): DetailMediaPresenter = super.getPresenter() as DetailMediaPresenter

    override fun createPresenter(): BaseTweetPresenter<DetailContentView> = ExhibitBaseModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach, where the activity is available, so that the mapping is in place
        // before the enter transition asks for it.
        ActivityCompat.setEnterSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>,
                sharedElements: MutableMap<String, View>
            ) {
                // Before onViewCreated the grid is null and the mapping is left unchanged. With no
                // first child, or no img_cover inside it, the whole grid becomes the shared
                // element.
                imagesElement?.let { element ->
                    sharedElements["transition_feed_detail_cover"] = element.getChildAt(0)?.findViewById<View>(R.id.img_cover) ?: element
                }
            }
        })
    }

    companion object Factory {

        /**
         * The three argument keys written here are the ones the rest of the detail screen is
         * expected to read. dataSource and type may be null.
         */
        fun newInstance(
            smId: String,
            type: String?,
            dataSource: TweetTrendLogBean?
        ): Fragment {
            return ImageContentFragment().apply {
                arguments = Bundle().apply {
                    putString("sm_id", smId)
                    putParcelable("key_tweet_log_params", dataSource)
                    putString("container_type", type)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_detail_image_content, container, false)


    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val activity = activity
        val isShareElement = activity?.intent?.getBooleanExtra("is_share_element", false)
        // A shared-element entry delays the nested fragment until the transition ends or is
        // cancelled. Without one, or below API 22, it is added right away.
        if (activity?.window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && isShareElement == true) {
            addTransitionListeners(
                TransitionType.ENTER,
                onEnd = {
                    addPartakeFragment()
                },
                onCancel = {
                    addPartakeFragment()
                }
            )
        } else {
            addPartakeFragment()
        }
        imagesElement = view.findViewById(R.id.ele_images)
        imagesElement?.aspect = 1
        imagesElement?.onItemClickListener = this
        imagesElement?.onFirstReadyListener = this
        topicContainer = view.findViewById(R.id.lyt_topic)
        topicContainer?.setOnClickListener {
            // 跳转话题详情
            context?.let {
                // Opens the action URL of the first topic only. Nothing happens if there is no
                // topic, no URL or no context.
                tweet?.topics?.getOrNull(0)?.actionUrl?.let { url ->
                    UrlRouter.openUrl(it, url)
                }
            }
        }
        topicText = view.findViewById(R.id.txt_topic)
        updateTopic()
    }

    override fun onStart() {
        super.onStart()
        // 2 秒后兜底启动被推迟的进入过渡动画
        AndroidSchedulers.mainThread().scheduleDirect({
            activity?.supportStartPostponedEnterTransition()
        }, 2, TimeUnit.SECONDS)
    }

    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        updateTopic()
    }

    override fun onItemClick(view: View, index: Int): Boolean {
        EventLogger.getInstance().trackClick(page, "content", source, buildLogParams())
        (tweet?.repost ?: tweet)?.let {
            it.images?.let { images ->
                val options = images.mapNotNull { image -> image.url }
                val context = context
                if (context != null && context.isContextAlive()) {
                    PreviewActivity.start(context, options, index, it.user?.stageName, it, dataSource)
                }
            }
        }
        return true
    }

    /**
     * Called when the grid's first item is ready, which lets the shared cover image be in place
     * before the postponed transition starts.
     */
    override fun onFirstReady(view: View) {
        activity?.supportStartPostponedEnterTransition()
    }

    private fun addPartakeFragment() {
        tweet?.let {
            val partakeFragement = SocialPartakeFragment.newInstance(it, dataSource)
            // This can run from a transition callback after the fragment has been removed, hence
            // the isAdded check. If tweet is still null here, nothing is added, and setTweet does
            // not retry.
            if (isAdded) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.lyt_partake, partakeFragement)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Before onViewCreated the views are null and the safe calls do nothing. The topic row shows
     * only when the first topic has a non-null topicId. A null tweet leaves the row at whatever
     * visibility it already has.
     */
    private fun updateTopic() {
        tweet?.let {
            it.images?.let { data -> imagesElement?.setData(data) }
            val topic = it.topics?.getOrNull(0)
            if (topic?.topicId != null) {
                topicContainer?.visibility = View.VISIBLE
                topicText?.text = topic.name
            } else {
                topicContainer?.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
