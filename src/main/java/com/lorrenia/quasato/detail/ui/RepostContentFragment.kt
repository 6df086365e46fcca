/*
 * Shows a tweet that reposts another one, with the reposted post drawn beneath the main text as an
 * at-tag and its text plus a child fragment chosen by the post's type. Both onViewCreated and
 * setTweet first run the base text binding through their super calls and then bindRepost.
 * bindRepost waits until the fragment is added and the repost view is found, so a tweet set before
 * the view exists is drawn once it arrives. A tap on the repost area plays the recording or opens
 * the reposted tweet through the presenter, and then logs a show event. A missing or invalid
 * repost shows only its text, and tapping it opens a dialog that closes the activity.
 */
package com.lorrenia.quasato.detail.ui

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.exhibit2.ExhibitConfig
import com.lorrenia.quasato.detail.presenter.BaseTweetPresenter
import com.lorrenia.quasato.detail.presenter.DetailContentView
import com.lorrenia.quasato.detail.presenter.DetailRecordingPresenter
import com.lorrenia.quasato.detail.presenter.DetailRecordingView
import com.lorrenia.quasato.detail.ui.repost.RepostRecordingAudioFragment
import com.lorrenia.quasato.detail.ui.repost.RepostImageFragment
import com.lorrenia.quasato.detail.ui.repost.RepostTextFragment
import com.lorrenia.quasato.detail.ui.repost.RepostVideoFragment
import com.lorrenia.quasato.detail.ui.repost.RepostVideoFragment2
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class RepostContentFragment : TextContentFragment(), DetailRecordingView {

    companion object Factory {

        /**
         * Stores the tweet id, log params and container type in the arguments under the same keys
         * as the base class factory.
         */
        fun newInstance(tweetId: String?, containerType: String?, dataSource: TweetTrendLogBean?): Fragment {
            val fragment = RepostContentFragment()
            val bundle = Bundle()
            bundle.putString("sm_id", tweetId)
            bundle.putParcelable("key_tweet_log_params", dataSource)
            bundle.putString("container_type", containerType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null until onViewCreated finds it; bindRepost does nothing while it is null.
     */
    private var repostTextView: HashTagView? = null
    /**
     * Holds the child fragment picked by the latest bind; it is reset to null on each valid bind
     * before the type is checked.
     */
    private var contentFragment: Fragment? = null
    /**
     * The whole repost area is clickable; each valid bind replaces its listener.
     */
    private var repostContainer: LinearLayout? = null

    /**
     * Every presenter lookup goes through the cast below, so base class code also receives the
     * DetailRecordingPresenter.
     */
    override fun getPresenter(): BaseTweetPresenter<DetailContentView> = getRepostPresenter()

    /**
     * The cast requires the presenter from createPresenter, an ExhibitConfig, to be a
     * DetailRecordingPresenter; otherwise every getPresenter call throws ClassCastException.
     */
    fun getRepostPresenter(): DetailRecordingPresenter = super.getPresenter() as DetailRecordingPresenter

    override fun createPresenter(): BaseTweetPresenter<DetailContentView> = createRepostPresenter()

    /**
     * Each call builds a new ExhibitConfig; both createPresenter and providePresenter come here.
     */
    fun createRepostPresenter(): ExhibitConfig {
        return ExhibitConfig()
    }

    override fun providePresenter(): BasePresenter<*> = createRepostPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_repost_content, container, false)
    }

    /**
     * super.onViewCreated binds the main text first; bindRepost then covers a tweet that was set
     * before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repostTextView = view.findViewById(R.id.txt_repost_content)
        repostContainer = view.findViewById(R.id.ll_repost_container)
        bindRepost()
    }

    /**
     * super.setTweet also rebinds the main text, so rebinding the repost here keeps both parts in
     * step when the tweet changes.
     */
    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        bindRepost()
    }

    private fun bindRepost() {
        // The isAdded check guards the later use of activity and childFragmentManager.
        if (isAdded && repostTextView != null) {
            // A repost counts only when it is present and its valid flag is true; anything else
            // goes to the deleted-content branch below.
            if (tweet != null && tweet?.repost != null && tweet?.repost?.valid == true) {
                // Builds the header as at-tag, then a colon, then the text; a null repost text
                // becomes empty, so the header then ends at the colon.
                val s = StringBuilder()
                        .append(HashTagHelper.buildAtTag(tweet?.repost?.user?.userID, tweet?.repost?.user?.stageName))
                        .append(":")
                        .append(tweet?.repost?.text ?: "")
                        .toString()
                val text = HashTagHelper.parseTags(s, activity)
                repostTextView?.setXMlText(text)
                var isRecord = false

                // A missing or unrecognised tweetType leaves contentFragment null, so no child
                // fragment is shown for this bind.
                contentFragment = null
                tweet?.repost?.let { bean ->
                    bean.tweetType?.let { tweetType ->
                        when (tweetType) {
                            "text" -> contentFragment = RepostTextFragment.newInstance(bean)
                            "image" -> contentFragment = RepostImageFragment.newInstance(bean, dataSource, containerType)
                            "video" -> contentFragment = RepostVideoFragment2.newInstance(bean, dataSource, containerType)
                            "record" -> {
                                // This is set whether or not a child fragment is found, so a
                                // record with neither audio nor video still plays on tap.
                                isRecord = true
                                // Audio is checked before video, so a recording that reports both
                                // gets the audio fragment.
                                when {
                                    bean.recoding?.isAudio() == true -> contentFragment = RepostRecordingAudioFragment.newInstance(bean, dataSource, containerType)
                                    bean.recoding?.isVideo() == true -> contentFragment = RepostVideoFragment.newInstance(bean, dataSource, containerType)
                                }
                            }
                        }

                    }
                }
                // The listener keeps isRecord from this bind but reads tweet at tap time, so it
                // acts on whatever tweet is current then.
                repostContainer?.setOnClickListener {
                    activity?.let { ctx ->
                        if (isRecord) {
                            // The cast requires the host activity to be an SMBaseActivity.
                            getRepostPresenter().playRecording(tweet?.repost?.recoding, 0, ctx as SMBaseActivity)
                        } else {
                            tweet?.let {
                                it.repost?.let {
                                    getRepostPresenter().openTweetDetail(ctx, it)
                                }
                            }
                        }
                    }
                    // The event is logged after either action; the container type defaults to
                    // "sm", and a missing repost id is sent as an empty string.
                    val params = HashMap<String, Any>()
                    params["container_type"] = containerType ?: "sm"
                    params["sm_id"] = tweet?.repost?.tweetId ?: ""
                    EventLogger.getInstance().trackShow((activity as SMBaseActivity).getPage(), "content", (activity as SMBaseActivity).getSource(), params)
                }
                // replace swaps out any earlier child; with no new child, whatever sits in the
                // slot is removed so no stale repost is shown. commitAllowingStateLoss lets a bind
                // that comes after onSaveInstanceState commit without throwing, but that change is
                // not saved.
                contentFragment?.let {
                    childFragmentManager.beginTransaction()
                            .replace(R.id.lyt_repost_content, it)
                            .commitAllowingStateLoss()
                } ?: childFragmentManager.findFragmentById(R.id.lyt_repost_content)?.let {
                    childFragmentManager.beginTransaction()
                            .remove(it)
                            .commitAllowingStateLoss()
                }
            } else {
                // For a deleted or invalid repost, only its text is parsed, without the at-tag
                // header.
                val text = HashTagHelper.parseTags(tweet?.repost?.text ?: "", activity)
                repostTextView?.setXMlText(text)
                // Tapping the text warns that the content is gone and leads to closing the
                // activity.
                repostTextView?.setOnClickListener {
                    val msg: String = ResourceUtils.getString(R.string.content_deleted_exit_tips)
                    showExitDialog(msg)
                    LogUtils2.debug(logTag, "showConfirmExitDialog")
                }
            }
        }
    }

    /**
     * The dialog has no title, and touching outside it cannot cancel it. OK dismisses it and then
     * finishes the activity with its exit transition. It is shown only when a dialog was built and
     * the activity is still alive.
     */
    private fun showExitDialog(msg: String?) {
        val dialog = AlertDialogs.showMessageDialog(activity, null, msg, resources.getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    activity?.supportFinishAfterTransition()
                })
        dialog?.setCanceledOnTouchOutside(false)
        if (dialog != null && ActivityUtils.isActivityAlive(activity)) {
            dialog.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
