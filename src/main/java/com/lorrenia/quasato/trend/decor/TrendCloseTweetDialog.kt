/*
 * Shows a bottom-sheet dialog with dislike, report and cancel actions, backed by a share
 * presenter. showDialog builds it through newInstance with a TweetTrendLogBean in the arguments,
 * passes the tweet to the presenter, then shows it allowing state loss. When the view is created,
 * the log bean is read back, share type 3 is selected and saveVideo runs. Presenter callbacks
 * close the loop: success dismisses, failure posts a ShareEvent on the EventBus, and messages
 * become short toasts.
 */
package com.lorrenia.quasato.trend.decor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.model.ShareEvent
import com.lorrenia.quasato.share.ui.ShareVideoPresenter
import com.lorrenia.quasato.share.ui.ShareVideoView
import com.lorrenia.quasato.share.ui.SharePanelPresenter
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class TrendCloseTweetDialog : MvpFragment<ShareVideoPresenter, ShareVideoView>(), ShareVideoView {
    private var dislikeView: View? = null
    private var reportView: View? = null
    /**
     * Nullable, because findViewById yields null when the layout lacks that id, and then no
     * listener is attached.
     */
    private var cancelView: View? = null

    private var tweetLog: TweetTrendLogBean? = null

    private var sourceName = ""

    override fun createPresenter(): ShareVideoPresenter {
        return SharePanelPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_trend_close_tweet, container, false).apply {
            this@TrendCloseTweetDialog.dislikeView = this.findViewById<View>(R.id.tv_dislike)?.apply {
                setOnClickListener { onDislikeClick() }
            }
            this@TrendCloseTweetDialog.reportView = this.findViewById<View>(R.id.tv_report)?.apply {
                setOnClickListener { onReportClick() }
            }
            this@TrendCloseTweetDialog.cancelView = this.findViewById<View>(R.id.tv_cancel)?.apply {
                // Cancel reuses onShareSuccess, which only dismisses the dialog.
                setOnClickListener { onShareSuccess() }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the activity when context is null. The cast throws if both are null.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readTweetLogArgs()
    }

    private fun readTweetLogArgs() {
        // The value stays null when the fragment was not created through newInstance, and
        // onDislikeClick then passes null to logShare.
        tweetLog = this.arguments?.getParcelable(KEY_TWEET_LOG_PARAMS)
        presenter.selectShareType(3)
        presenter.saveVideo(context)
    }

    /**
     * showDialog calls this before the dialog is shown, so shareTweet reaches the presenter ahead
     * of selectShareType and saveVideo in readTweetLogArgs.
     */
    fun setTweet(tweetBean: TweetBean?) {
        presenter.shareTweet(tweetBean)
    }

    fun onDislikeClick() {
        // Dislike only logs the share with the log bean read from the arguments. It does not
        // dismiss the dialog.
        presenter.logShare(tweetLog)
    }

    fun onReportClick() {
        presenter.shareToOthers(context ?: activity as Context)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }

    /**
     * Called by the presenter and by the cancel button. Dismissing with state loss allowed keeps
     * it from throwing after the host has saved its state.
     */
    override fun onShareSuccess() {
        dismissAllowingStateLoss()
    }

    override fun setLoading(stickyStatus: Boolean) {
    }

    /**
     * Failure notifies other components through the EventBus instead of closing the dialog.
     */
    override fun onShareFailed() {
        EventBus.getDefault().post(ShareEvent())
    }

    override fun showToast(toastStr: String) {
        ToastUtils.showShort(toastStr)
    }

    companion object {
        /**
         * Shared key between newInstance, which writes the bean, and readTweetLogArgs, which reads
         * it.
         */
        const val KEY_TWEET_LOG_PARAMS = "key_tweet_log_params"

        fun showDialog(fragmentManager: FragmentManager?, tweetBean: TweetBean, currentPageName: String?) {
            // A null manager shows nothing and skips setTweet.
            fragmentManager?.let {
                // The log bean carries the current page name and the tweet's grade and rInfo.
                val detailFragment = newInstance(TweetTrendLogBean(
                        currentPageName,
                        "",
                        tweetBean.grade,
                        tweetBean.rInfo))
                detailFragment.setTweet(tweetBean)
                showDialogAllowingStateLoss(detailFragment, fragmentManager, "TrendCloseTweetDialogFragment")
            }
        }

        fun newInstance(dataSource: TweetTrendLogBean): TrendCloseTweetDialog {
            val fragment = TrendCloseTweetDialog()
            val bundle = Bundle()
            bundle.putParcelable(KEY_TWEET_LOG_PARAMS, dataSource)
            fragment.arguments = bundle
            return fragment
        }
    }
}
