/*
 * Shows a bottom-sheet menu for a recording or a tweet with four actions: share, quick repost,
 * repost with comment, and cancel. newInstance packs the type, tweet id, recording and trend-log
 * bean into arguments. onCreate rewraps them as Intent extras for the presenter, which then
 * supplies the recording, tweet, position, reply id and trend log that the click handlers read.
 * Share closes the menu and opens a share dialog on the host activity's fragment manager. Both
 * repost actions go through the login dialog first and act only when its result has now set.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.comment.RepostPresenter
import com.lorrenia.quasato.detail.tweetdetail.RecordingDetailPresenter
import com.lorrenia.quasato.detail.contract.comment.RecordingDetailView
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.share.ShareConstants
import com.lorrenia.quasato.share.ShareHelper2
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.BaseUserModel

/**
 *
 * 选择转评弹窗
 */
class RepostActionDialogFragment : MvpFragment<RecordingDetailPresenter, RecordingDetailView>(), RecordingDetailView {

    /**
     * All four views are lateinit and bound in onCreateView, so touching them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvFastRepost: TextView
    private lateinit var share: TextView
    private lateinit var repost: TextView
    private lateinit var cancel: TextView

    override fun createPresenter(): RecordingDetailPresenter {
        // The host activity must implement LogParams, or this cast throws ClassCastException when
        // the presenter is created.
        return RepostPresenter(activity as LogParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, setIntent is never called and the presenter gets no input.
        if (arguments != null) {
            val intent = Intent()
            // Copying the bundle into a fresh Intent lets the presenter read the keys newInstance
            // wrote as ordinary intent extras.
            intent.putExtras(arguments!!)
            presenter.setIntent(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_detail_social_menu_repost, container, false)
        tvFastRepost = view.findViewById(R.id.tv_fast_repost)
        share = view.findViewById(R.id.tv_share)
        repost = view.findViewById(R.id.tv_repost)
        cancel = view.findViewById(R.id.tv_cancel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancel.setOnClickListener { dismissAllowingStateLoss() }
        share.setOnClickListener {
            presenter.retry()
            // The menu is dismissed before the share dialog is built. The share dialog is shown
            // through the activity's fragment manager, not this fragment's, so it can appear after
            // this dialog has closed.
            dismissAllowingStateLoss()
            // The context must implement LogParamsInterface; its page is passed on for logging.
            val logParamsInterface = context as LogParamsInterface
            // type 1 is a recording, anything else is shared as a tweet
            if (presenter.getPosition() == 1) {
                presenter.getRecordings()?.let { recordings ->
                    val shareParams = ShareManager.buildRecordingsShareParams(recordings)
                    // The record id is read from the built share params' extra bundle, and cached
                    // share info is loaded only when that id is present.
                    val recordId = shareParams.extra?.getString(ShareConstants.RECORD_ID_KEY)
                    if (recordId != null) {
                        ShareManager.loadCachedShareInfo(recordId)
                    }
                    // The recording's is_public flag is negated before it is passed to the channel
                    // list builder, next to its video and audio flags.
                    val channels = ArrayList(ShareHelper2.getShareModelsWithRepost(recordings.isVideo, false,
                            !(recordings.recording?.is_public.isTrue()), true, recordings.isAudio))
                    val shareDialog = ShareDialogFragment.newInstance(
                            false,
                            false,
                            logParamsInterface.page,
                            channels,
                            shareParams,
                            presenter.getTrendLog()
                    ).apply {
                        // The second argument is true only when the recording's author userID
                        // equals the current user's id.
                        setupRecordingMenu(
                                0,
                                recordings.user.userID == UserManager2.getCurrentUserId(),
                                recordings.recording
                        )
                    }
                    // If the context is no longer valid or the activity is gone, the share dialog
                    // is silently not shown.
                    if (ActivityUtils.isValid(context)) {
                        activity?.supportFragmentManager?.let { fragmentManager ->
                            shareDialog.showDialogAllowingStateLoss(fragmentManager, ShareDialogFragment::class.java.simpleName)
                        }
                    }
                }
            } else {
                // The tweet branch has no validity check. It needs only a non-null tweet and
                // activity.
                presenter.getTweet()?.let { tweetBean ->
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        ShareManager2.showTweetShare(fragmentManager, tweetBean, logParamsInterface.page, false, presenter.getTrendLog())
                    }
                }
            }

        }
        tvFastRepost.setOnClickListener {
            // notifyChanged runs before the login prompt, so it happens even if the user never
            // logs in. load runs only when the result has now set.
            presenter.notifyChanged()
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost)).subscribe { t ->
                if (t.now) {
                    presenter.load()
                }
            }
        }
        repost.setOnClickListener {
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost)).subscribe { t ->
                if (t.now) {
                    sendRepost()
                }
            }
        }
    }

    private fun sendRepost() {
        // release is called before either branch, even if neither recordings nor tweet is
        // available.
        presenter.release()
        if (presenter.getPosition() == 1
        ) {
            presenter.getRecordings()?.let { recordings ->
                context?.let { context ->
                    PicassoActivity.startRecordRepost(context, presenter.tweetId ?: "",
                            recordings.user.stageName ?: "", recordings.user.userID
                            ?: "-1", recordings.recording.cover_image, recordings.recording.recordingDesc,
                            presenter.getTrendLog())
                }
            }
        } else {
            presenter.getTweet()?.let {
                // container_type is the reply id when the presenter has one, otherwise "sm".
                val params = hashMapOf<String, Any?>(
                        "container_type" to (presenter.getReplyId() ?: "sm")
                )
                // sm_id and adult_content are written after the trend-log fields are merged, so
                // they replace any same-named keys those fields added.
                TweetTrendLogBean.CREATOR.toParams(params, presenter.getTrendLog())
                params["sm_id"] = presenter.tweetId
                params["adult_content"] = BaseUserModel.CREATOR.getAdultContentLogType(presenter.getTweet()?.grade)
                // The click is logged against the activity's page and source, so the activity must
                // implement LogParamsInterface.
                val logParam = activity as LogParamsInterface
                EventLogger.getInstance().trackClick(logParam.page, "repost_comment", logParam.getSource(), params)
                PicassoActivity.startRepostTweet(context, it, presenter.getTrendLog())
            }
        }
        // dismiss runs in both branches, even when no editor was launched.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the activity when context is null, and uses this fragment's theme for the
        // bottom sheet.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        /**
         * The keys written here are the ones the presenter receives as intent extras in onCreate.
         * The recording and the log bean may be null.
         */
        fun newInstance(type: Int, tweetId: String, recording: Recordings?, dataSource: TweetTrendLogBean?): RepostActionDialogFragment {
            val f = RepostActionDialogFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putString("tweet_id", tweetId)
            args.putParcelable("recording", recording)
            args.putParcelable("key_tweet_log_params", dataSource)
            f.arguments = args
            return f
        }
    }
}
