/*
 * Shows a bottom-sheet menu of actions on one comment: reply, report, delete, see detail and
 * repost. Factory.newInstance packs the comment's data into the fragment arguments, and onCreate
 * passes them to the presenter as an Intent's extras. onViewCreated then uses the presenter's type
 * and userId to hide the buttons that don't apply and wire up the rest. Reply and repost act only
 * after the login dialog reports a logged-in user, and reply closes this sheet before opening the
 * comment input dialog.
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
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.tweetdetail.CommentDetailPresenter
import com.lorrenia.quasato.detail.tweetdetail.DismissView
import com.lorrenia.quasato.detail.comment.TweetCommentDeletePresenter
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2

class CommentListDialogFragment : MvpFragment<CommentDetailPresenter, DismissView>(), DismissView {
    private lateinit var reply: TextView
    private lateinit var report: TextView
    private lateinit var delete: TextView
    private lateinit var cancel: TextView
    private lateinit var seeDetail: TextView
    private lateinit var repostComment: TextView


    override fun createPresenter(): CommentDetailPresenter {
        // The host activity must implement LogParams; any other activity makes this cast throw
        // when the presenter is created.
        return TweetCommentDeletePresenter(activity as LogParams)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_social_menu_comment, container, false).also {
            seeDetail = it.findViewById(R.id.tv_see_detail)
            reply = it.findViewById(R.id.tv_reply)
            report = it.findViewById(R.id.tv_report)
            delete = it.findViewById(R.id.tv_delete)
            cancel = it.findViewById(R.id.tv_cancel)
            repostComment = it.findViewById(R.id.tv_repost_comment)
        }
    }


    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Done in onCreate so the presenter already holds the arguments when onViewCreated reads
        // type and userId; with no arguments the presenter's intent is left unset.
        arguments?.let {
            presenter.intent = Intent().also { intent ->
                intent.putExtras(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the activity as the Context when context is null, and uses the fragment's
        // own theme for the sheet.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Type 0 hides see-detail and repost, and type 1 hides reply. Any other value hides
        // nothing here.
        when (presenter.type) {
            0 -> {
                seeDetail.visibility = View.GONE
                repostComment.visibility = View.GONE
            }
            1 -> {
                reply.visibility = View.GONE
            }
        }
        // the current user's own comment can only be deleted
        if (presenter.userId.equals(UserManager2.getCurrentUserId(), ignoreCase = false)) {
            reply.visibility = View.GONE
            report.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
        }

        reply.setOnClickListener {
            UserManager2.showLoginDialog(App.INSTANCE, interrupt = false, tipText = ResourceUtils.getString(R.string.user_login_tip3_comment))
                    .subscribe {
                        // The subscriber only opens the input when `now` is true; otherwise the
                        // sheet simply stays open.
                        if (it.now) {
                            showCommentInput()
                        }
                    }
        }
        seeDetail.setOnClickListener {
            val params = activity as LogParams
            val map = hashMapOf<String, Any>()
            // sm_id is logged only when tweetId is non-null, so the event may carry an empty map.
            presenter.tweetId?.let { smId -> map["sm_id"] = smId }
            EventLogger.getInstance().trackShow("detail_repost", "seedetail", params.source, map)
            // context!! throws if the fragment is no longer attached. The comment id is passed as
            // the recording id of the deep link.
            UrlRouter.openUrl(context!!, DeepLinks.builder.playRecording(recordingId = presenter.id))
            dismiss()
        }
        report.setOnClickListener {
            val grade = 0
            // Only types 0 and 1 start a report, and only when presenter.id is non-null. In both
            // cases the grade falls back to 0 when getTweet() returns null. The sheet is dismissed
            // whatever the type.
            when (presenter.type) {
                0 -> presenter.id?.let { userId -> ReportHelper.startReport(context!!, 10, userId, presenter.getTweet()?.grade ?: 0) }
                1 -> presenter.id?.let { userId -> ReportHelper.startReport(context!!, 10, userId, presenter.getTweet()?.grade ?: grade) }
            }
            dismiss()
        }
        repostComment.setOnClickListener {
            UserManager2.showLoginDialog(App.INSTANCE, interrupt = false, tipText = ResourceUtils.getString(R.string.user_login_tip3_comment))
                    .subscribe {
                        if (it.now) {
                            repostTweet()
                        }
                    }
        }
        delete.setOnClickListener {
            // Deletion is left entirely to the presenter; this listener doesn't dismiss the sheet
            // itself.
            presenter.refresh()
        }
        cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }


    private fun repostTweet() {
        // With no tweet from the presenter, nothing is logged or opened and the sheet stays open.
        presenter.getTweet()?.let { tweet ->

            val paramsMap = hashMapOf<String, Any?>()
            presenter.tweetId?.let { tweetId ->
                paramsMap.apply { put("sm_id", tweetId) }
            }
            // Runs before trackShow, which receives the same paramsMap.
            TweetTrendLogBean.CREATOR.toParams(paramsMap, presenter.dataSource)
            (activity as LogParams).run {
                EventLogger.getInstance().trackShow("detail_repost", "repost", source, paramsMap)
            }
            PicassoActivity.startRepostTweet(context, tweet, presenter.dataSource)
            dismissAllowingStateLoss()
        }
    }


    private fun showCommentInput() {
        // The sheet is dismissed first. The input dialog is then shown through the activity's
        // fragment manager rather than this fragment's.
        dismissAllowingStateLoss()
        activity?.let { ac ->
            ac.supportFragmentManager?.let { fm ->
                val param = hashMapOf<String, Any>()
                presenter.tweetId?.let {
                    param["sm_id"] = it
                }
                presenter.id?.let {
                    param["comment_id"] = it
                }
                presenter.userId?.let {
                    param["author"] = it
                }
                (context as? LogParams)?.let {
                    EventLogger.getInstance().trackClick(it.page, "reply", it.source, param)
                }

                // The input dialog needs the tweet id; without it only the click is logged.
                presenter.tweetId?.let {
                    val commentInputDialogFragment = CommentDialogs.newInstance(id = it,
                        userId = presenter.userId,
                        replyUserName = presenter.replyUsername,
                        replyCommentId = presenter.id,
                        dataLogParams = presenter.dataSource,
                        recordId = presenter.containerType)
                    // The class's simple name is used as the fragment tag.
                    commentInputDialogFragment.showDialogAllowingStateLoss(fm, CommentDialogs::class.java.simpleName)
                }
            }
        }
    }


    companion object Factory {
        /**
         * Builds the sheet from plain arguments; type selects which buttons onViewCreated hides (0
         * or 1). replyUserName, dataSource and containerType may be null and are stored as null.
         */
        fun newInstance(tweetId: String,
                        id: String,
                        userId: String, replyUserName: String?, type: Int, dataSource: TweetTrendLogBean?,
                        containerType: String?): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("tweet_id", tweetId)
                putString("user_id", userId)
                putString("id", id)
                putString("reply_username", replyUserName)
                putInt("type", type)
                putParcelable("key_tweet_log_params", dataSource)
                putString("container_type", containerType)
            }
            return fragment
        }
    }
}
