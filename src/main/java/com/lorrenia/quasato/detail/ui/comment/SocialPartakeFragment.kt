/*
 * Shows a row of share buttons on a tweet detail page, for WhatsApp, WhatsApp status, Facebook and
 * download. Each button logs a click and then acts on the tweet the presenter holds, or on its
 * repost when it has one. WhatsApp and Facebook sharing first call TweetShareManager.shareTweet
 * with a callback. The WhatsApp callback then downloads the media through DownloadShareFileDialog
 * and passes the saved paths to ShareManager2. The Facebook callback shares straight away, and
 * download only saves the files.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.tweetdetail.TweetDetailStatePresenter
import com.lorrenia.quasato.detail.tweetdetail.TweetDetailStateView
import com.lorrenia.quasato.detail.comment.TweetIntentParams
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.DownloadShareFileDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

/**
 * Sharing Fragment included in the detail page
 */
class SocialPartakeFragment : MvpSupportFragment<TweetDetailStatePresenter, TweetDetailStateView>(), LogParams, TweetDetailStateView {

    companion object {
        /**
         * Stores the tweet and its optional trend log data under the two argument keys that
         * createPresenter later copies into an Intent.
         */
        fun newInstance(tweetBean: TweetBean, dataSource: TweetTrendLogBean?) =
                SocialPartakeFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("extra_tweet_bean", tweetBean)
                        putParcelable("key_tweet_log_params", dataSource)
                    }
                }
    }

    override fun createPresenter(): TweetDetailStatePresenter {
        // The returned TweetIntentParams serves as the presenter, and it gets the arguments bundle
        // through setIntent wrapped in an Intent.
        val intentParams = TweetIntentParams()
        val intent = Intent()
        intent.putExtras(arguments)
        intentParams.setIntent(intent)
        return intentParams
    }

    private val lytPartake by bindView<ViewGroup>(R.id.lyt_partake)

    private val imbWhatsApp by bindView<ImageButton>(R.id.imb_whatsapp)
    private val imbStatus by bindView<ImageButton>(R.id.imb_status)
    private val imbFacebook by bindView<ImageButton>(R.id.imb_facebook)

    private val imbDownload by bindView<ImageButton>(R.id.imb_download)
    /**
     * Uses the host context's page when that context implements LogParams, and falls back to an
     * empty string when it does not or when its page is null.
     */
    override fun getPage(): String {
        return if (context is LogParams) (context as LogParams).page ?: "" else ""
    }

    /**
     * Falls back the same way as getPage, to an empty string.
     */
    override fun getSource(): String {
        return if (context is LogParams) (context as LogParams).source ?: "" else ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_social_partake, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imbWhatsApp.setOnClickListener {
            logClick("whatsapp")
            shareWhatsApp()
        }

        // The status button runs the same shareWhatsApp flow as the WhatsApp button, and only the
        // logged element name differs.
        imbStatus.setOnClickListener {
            logClick("whatsapp_status")
            shareWhatsApp()
        }
        imbFacebook.setOnClickListener {
            logClick("facebook")
            shareFacebook()
        }

        imbDownload.setOnClickListener {
            logClick("download")
            download()
        }

        val tweet = presenter.tweet
        // A repost displays the reposted tweet, so the choices below use its type and media.
        val displayTweetBean = tweet.repost ?: tweet
        // Download shows for any video, and for other types only when there is exactly one image:
        // three images or a null list give false, so the button is GONE.
        val shouldShowDownload = if (displayTweetBean.tweetType == "video") {
            true
        } else {
            (displayTweetBean.images?.size == 1)
        }
        imbDownload.visibility = if (shouldShowDownload) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        // Runs on every start, so the row follows apps installed or removed while the fragment was
        // stopped.
        super.onStart()
        if (!WhatsAppChecker.isWhatsAppInstalled() && !WhatsAppChecker.isFacebookInstalled()) {
            lytPartake.visibility = View.GONE
        } else {
            lytPartake.visibility = View.VISIBLE
            // These checks only make buttons visible, and a button for an app that is missing
            // keeps whatever visibility it already had.
            if (WhatsAppChecker.isWhatsAppInstalled()) {
                imbWhatsApp.visibility = View.VISIBLE
                imbStatus.visibility = View.VISIBLE
            }

            if (WhatsAppChecker.isFacebookInstalled()) {
                imbFacebook.visibility = View.VISIBLE
            }
        }
    }

    private fun shareWhatsApp() {
        // Does nothing unless the hosting activity exists and is alive.
        if (activity?.isActivityAlive() != true) {
            return
        }
        val tweet = presenter.tweet

        // The dialog is not shown here, and WhatsAppShareCallback dismisses it when the share
        // result arrives.
        val progressDialog = LoadingDialog(activity)
        progressDialog.setCancelable(false)

        val tweetId = tweet.tweetId

        // A tweet without an id starts no share at all.
        if (tweetId != null) {
            // Share params come from the outer tweet, while the stage name and media come from the
            // displayed tweet.
            val shareParams = TweetShareManager.buildShareParams(tweet)
            val displayTweetBean = tweet.repost ?: tweet
            TweetShareManager.shareTweet(tweetId, displayTweetBean.user?.stageName,
                    WhatsAppShareCallback(progressDialog, displayTweetBean, displayTweetBean.user?.stageName, shareParams, tweetId, tweet, this))
        }
    }

    private fun shareFacebook() {
        if (activity?.isActivityAlive() != true) {
            return
        }
        val tweet = presenter.tweet

        val progressDialog = LoadingDialog(activity)
        progressDialog.setCancelable(false)

        val tweetId = tweet.tweetId

        if (tweetId != null) {
            val shareParams = TweetShareManager.buildShareParams(tweet)
            val displayTweetBean = tweet.repost ?: tweet
            // The Facebook callback needs only the id and params, because it shares without
            // downloading media.
            TweetShareManager.shareTweet(tweetId, displayTweetBean.user?.stageName,
                    FacebookShareCallback(progressDialog, tweetId, shareParams, this))
        }
    }

    private fun download() {
        if (activity?.isActivityAlive() != true) {
            return
        }
        val tweet = presenter.tweet
        val displayTweetBean = tweet.repost ?: tweet
        // For video, each chunk gives its watermarked media URL, falls back to the chunk's own
        // URL, and is dropped when both are null. Image tweets give their non-null image URLs, and
        // any other type gives an empty list.
        val fileUrls: List<String> = if (displayTweetBean.tweetType == "video") {
            displayTweetBean.videos?.mapNotNull { videoChunk ->
                videoChunk.medias?.find { it.isWatermark }?.mediaUrl ?: videoChunk.mediaUrl
            } ?: listOf()
        } else if (displayTweetBean.tweetType == "image") {
            displayTweetBean.images?.mapNotNull { it.url } ?: listOf()
        } else {
            listOf()
        }
        // Unlike the WhatsApp dialog, this one shows a cancel button. Its trend data uses the
        // displayed tweet's grade and rInfo.
        DownloadShareFileDialog.newInstance(displayTweetBean.tweetId, displayTweetBean.user?.stageName, fileUrls, DownloadCallback(), showCancelButton = true, dataSource = TweetTrendLogBean(page, "-1", displayTweetBean.grade, displayTweetBean.rInfo), logParams = buildLogParams() as Map<String, Any>, page = page)?.showDialogAllowingStateLoss(childFragmentManager, "downloader")
    }

    class FacebookShareCallback(private val progress: LoadingDialog, private val tweetId: String, private val shareParams: ShareParams, private val fragment: SocialPartakeFragment) : TweetShareManager.TweetShareListener {
        /**
         * The success flag is ignored: the progress dialog is always dismissed, and the Facebook
         * share runs only if the activity is still alive.
         */
        override fun onResult(success: Boolean) {
            progress.dismiss()
            if (fragment.activity?.isActivityAlive() == true) {
                ShareManager2.shareTweet(fragment.activity, tweetId, ShareType.TYPE_FACEBOOK.typeId, shareParams)
            }
        }

    }

    /**
     * Reports the outcome of a plain download with a toast, and a cancel does nothing.
     */
    private class DownloadCallback : DownloadShareFileDialog.DownloadCallback {
        override fun onCancel() {
        }

        override fun onSuccess(filePath: List<String>) {
            ToastUtils.showShort(R.string.download_success)
        }

        override fun onError(error: String) {
            ToastUtils.showShort(R.string.download_failed_and_later)
        }
    }

    class WhatsAppShareCallback(private val progress: LoadingDialog, private val tweetBean: TweetBean, private val stageName: String?, private val shareParams: ShareParams, private val tweetId: String, private val tweet: TweetBean, private val fragment: SocialPartakeFragment) : TweetShareManager.TweetShareListener {
        /**
         * Keeps the download and share steps apart from the fragment's own methods, and reaches
         * back to the fragment for activity, page, log params and child fragment manager.
         */
        override fun onResult(success: Boolean) {
            progress.dismiss()

            // Builds the media list by the same rule as download(), from the displayed tweet.
            val fileUrls: List<String> = if (tweetBean.tweetType == "video") {
                tweetBean.videos?.mapNotNull { videoChunk ->
                    videoChunk.medias?.find { it.isWatermark }?.mediaUrl ?: videoChunk.mediaUrl
                } ?: listOf()
            } else if (tweetBean.tweetType == "image") {
                tweetBean.images?.mapNotNull { it.url } ?: listOf()
            } else {
                listOf()
            }

            val shareDialog = DownloadShareFileDialog.newInstance(tweetBean.tweetId, stageName, fileUrls, object : DownloadShareFileDialog.DownloadCallback {
                override fun onCancel() {

                }

                override fun onSuccess(filePath: List<String>) {
                    // Puts the downloaded local paths into the share extras before ShareManager2
                    // is called, so WhatsApp gets files rather than URLs. If extra is null, the
                    // share still runs without them.
                    shareParams.extra?.putStringArrayList("extra_key_files_path", ArrayList(filePath))
                    ShareManager2.shareTweet(fragment.activity, tweetId, ShareType.TYPE_WHATSAPP.typeId, shareParams)
                }

                override fun onError(error: String) {
                    ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                }
            }, showCancelButton = false, dataSource = TweetTrendLogBean(fragment.page, "-1", tweet.grade, tweet.rInfo), logParams = fragment.buildLogParams() as Map<String, Any>, page = fragment.page)

            // Skips showing the dialog if newInstance returned null or the activity went away
            // while the share result was pending.
            if (shareDialog != null && fragment.activity?.isActivityAlive() == true) {
                shareDialog.showDialogAllowingStateLoss(fragment.childFragmentManager, "shareToWhatsApp")
            }
        }

    }

    private fun buildLogParams(): Map<String, Any?> {
        // Describes the outer tweet, not its repost, so a repost logs the reposting tweet's type
        // and id.
        val hashMap = hashMapOf<String, Any?>()
        // A null type is logged as "sm" and a null id as an empty string.
        hashMap["container_type"] = presenter.tweet.tweetType ?: "sm"
        hashMap["sm_id"] = presenter.tweet.tweetId ?: ""
        hashMap["adult_content"] = BaseUserModel.CREATOR.getAdultContentLogType(presenter.tweet.grade)
        // True when any video chunk has any watermarked media, and null video or media lists count
        // as false.
        hashMap["is_watermark"] = presenter.tweet.videos?.any { it.medias?.any { it.isWatermark } ?: false } ?: false
        // Hands the map and the presenter's trend log to TweetTrendLogBean.CREATOR.toParams before
        // the map is returned.
        TweetTrendLogBean.CREATOR.toParams(hashMap, presenter.trendLog)
        return hashMap
    }

    private fun logClick(element: String) {
        // Each click is tracked with the element name plus the same page, source and tweet params
        // used for the share dialogs.
        EventLogger.getInstance().trackClick(page, element, source, buildLogParams())
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
