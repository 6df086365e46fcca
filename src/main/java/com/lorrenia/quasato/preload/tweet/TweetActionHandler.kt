/*
 * Handles actions on published-tweet cards: opening the detail page, posting selection events to
 * the EventBus, logging, and sharing. Sharing an image or video tweet to WhatsApp, YouTube or
 * Instagram needs watermarked files. Their paths arrive through DraftWatermarkEvent, are cached
 * per draft id by the subscription made in init, and are polled for while a loading dialog shows.
 * Opening a detail uses the click lock kept by TrendItemActionHandler, and clear() ends the event
 * subscription.
 */
package com.lorrenia.quasato.preload.tweet

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.trend.adapter3.TweetStatusAdapter
import com.lorrenia.quasato.trend.events.DraftWatermarkEvent
import com.lorrenia.quasato.trend.events.TrendModelEvent
import com.lorrenia.quasato.trend.events.TrendModelSelectEvent
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TweetActionHandler(pageName: String?, sourceName: String?) :
    TweetStatusAdapter.Interaction {
    private var pageName: String? = ""
    private var sourceName: String? = ""
    /**
     * Maps a draft id to its watermarked file paths. It is filled only by events whose state is
     * true and is never pruned; a later event for the same draft replaces the list.
     */
    private val watermarkPaths: HashMap<Long, List<String>?> = hashMapOf()
    private var disposables: CompositeDisposable? = null
    private var watermarkTimer: Disposable? = null
    /**
     * Set true once a share has been handed off. This stops the polling and keeps the completion
     * handler from reporting failure.
     */
    private var downloading = false

    init {
        this.pageName = pageName
        this.sourceName = sourceName

        EventBus.getDefault().toObservable(DraftWatermarkEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.state) {
                    watermarkPaths[it.draftId] = it.waterFilePath
                }
                // The sticky event is removed after each delivery, successful or not, so it is not
                // replayed to later subscribers.
                EventBus.getDefault().removeStickyEvent(DraftWatermarkEvent::class.java)
            }).let { addDisposable(it) }
    }

    override fun logEvent(params: Map<String, Any?>?, objId: String) {
        TrendLogger.logDataWithObj(params ?: HashMap(), pageName, sourceName, objId)
    }

    override fun onCardAction(model: TrendPublishTweetViewModel) {
        model?.let {
            EventBus.getDefault().post(TrendModelEvent(it))
        }
    }

    override fun onUserClick(model: TrendPublishTweetViewModel) {
        model?.let {
            EventBus.getDefault().post(TrendModelSelectEvent(it))
        }
    }

    override fun openDetail(ctx: Context, model: TrendPublishTweetViewModel, position: Int, options: Bundle?) {
        // Same sequence as the image branch of TrendItemActionHandler.onItemOpen, sharing its
        // two-second lock.
        if (TrendItemActionHandler.isClickLocked()) {
            return
        }
        val tweetId = model?.tweetId ?: return
        if (tweetId.isBlank()) {
            return
        }
        val containerBean = TweetContainerBean(model.containerId, model.containerType, model.tweetBean)
        val topicId = (ctx as? TopicDetailActivity)?.topicId
        if (model.isLocalAddedItem) {
            val url = DeepLinks.playRecordingFromNotification(tweetId, false)
            UrlRouter.openUrl(ctx, url)
        } else {
            ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetId, containerBean, false, TweetTrendLogBean(pageName, position.toString(), model.tweetBean?.grade, model.rInfo, topicId), options)
        }
        TrendItemActionHandler.lockClickTemporarily(true)
    }

    override fun share(context: Context, model: TrendPublishTweetViewModel, shareItemModel: ShareItemModel, params: Map<String, Any?>) {
        // Only image or video tweets shared to WhatsApp, YouTube or Instagram take the watermark
        // path. Every other combination shares the tweet bean directly.
        if (model.tweetType == "image" || model.tweetType == "video") {
            if (shareItemModel.typeId == ShareType.TYPE_WHATSAPP.typeId ||
                shareItemModel.typeId == ShareType.TYPE_YOUTUBE.typeId ||
                shareItemModel.typeId == ShareType.TYPE_INSTAGRAM.typeId
            ) {
                downloadWatermarkAndShare(context, model, shareItemModel, params)
            } else {
                shareTrendItem(model, shareItemModel)
            }
        } else {
            shareTrendItem(model, shareItemModel)
        }
        // The channel is logged at once on every branch, before any asynchronous share has
        // finished or failed.
        val clickParams: ArrayMap<String, Any?> = ArrayMap()
        clickParams["params_channel"] = shareItemModel.resolveTag()
        TrendLogger.logUploadShareData(clickParams, pageName, sourceName)
    }

    private fun downloadWatermarkAndShare(context: Context, model: TrendPublishTweetViewModel, shareItemModel: ShareItemModel, params: Map<String, Any?>) {
        // Reset here because the field outlives a single share, and an earlier share may have left
        // it true.
        downloading = false
        val mLoadingDialog = LoadingDialog2(context, false)
        mLoadingDialog.setCancelable(true)
        mLoadingDialog.setCanceledOnTouchOutside(true)
        mLoadingDialog.setHint(context.getString(R.string.downloading))
        // Nothing below runs unless the dialog is showing on a live Activity, which also makes the
        // Activity cast in TweetShareCallback hold.
        if (context is Activity && !ActivityUtils.isActivityDead(context)) {
            mLoadingDialog.show()
        }
        if (context is Activity && !ActivityUtils.isActivityDead(context) && mLoadingDialog.isShowing) {
            // With no files on the model yet, the code waits for the init subscription to deliver
            // them. Ticks start after one second, so the wait lasts about ten seconds before
            // failure is reported.
            if (CollectionUtils.isEmpty(model.waterFilePath)) {
                // Poll for the watermarked files of the draft, at most ten times
                watermarkTimer = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                    .take(10)
                    .takeWhile { !downloading }
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe({
                        // Found paths are copied onto the model, so a later share of the same item
                        // takes the immediate branch below.
                        if (watermarkPaths.containsKey(model.draftId) && !CollectionUtils.isEmpty(watermarkPaths[model.draftId])) {
                            val tweetBean = model.tweetBean ?: return@subscribe
                            model.waterFilePath = watermarkPaths[model.draftId]
                            watermarkPaths[model.draftId]?.let { paths ->
                                if (mLoadingDialog.isShowing) {
                                    // Dismissing fires the listener that disposes the timer. The
                                    // flag also makes takeWhile end the stream without the failure
                                    // toast if another tick gets through.
                                    downloading = true
                                    shareTweet(context, tweetBean, paths, shareItemModel)
                                    mLoadingDialog.dismiss()
                                }
                            }
                        }
                    }, {
                        shareFailed(mLoadingDialog, shareItemModel)
                    }, {
                        // Completion comes either after ten ticks or when takeWhile sees
                        // downloading set. Only the first case reports failure.
                        if (!downloading) shareFailed(mLoadingDialog, shareItemModel)
                    })
            } else {
                // Files are already on the model, so the share starts at once and the dialog is
                // dismissed right after the hand-off.
                downloading = true
                val tweetBean = model.tweetBean
                if (tweetBean != null) {
                    model.waterFilePath?.let {
                        shareTweet(context, tweetBean, it, shareItemModel)
                        mLoadingDialog.dismiss()
                    }
                }
            }
        }

        // Registered after polling starts. Cancelling the dialog by back press or an outside touch
        // disposes the timer, which ends polling without a toast.
        mLoadingDialog.setOnDismissListener {
            watermarkTimer?.dispose()
        }
    }

    /** Closes a still-showing loading dialog with the share-failed toast. */
    private fun shareFailed(dialog: LoadingDialog2, shareItemModel: ShareItemModel) {
        // The guard keeps a cancelled or already dismissed dialog from producing a toast, so the
        // error and completion paths cannot both report.
        if (dialog.isShowing) {
            dialog.dismiss()
            ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, shareItemModel.shareTypeName))
        }
    }

    private fun shareTweet(context: Context, tweetBean: TweetBean, paths: List<String>, shareItemModel: ShareItemModel) {
        // The final share happens in TweetShareCallback once TweetShareManager reports a result. A
        // missing tweet id is sent as an empty string.
        TweetShareManager.shareTweet(tweetBean.tweetId ?: "", tweetBean.user?.stageName, TweetShareCallback(tweetBean, paths, context, shareItemModel))
    }

    private fun shareTrendItem(model: TweetViewModel, shareItemModel: ShareItemModel) {
        val tweetBean = model.tweetBean ?: return
        ShareManager2.shareTweetItem(tweetBean, shareItemModel)
    }

    private fun addDisposable(subscription: Disposable) {
        // Created lazily. After clear(), a later add would start a new one.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(subscription)
    }

    /** Ends the event subscription; the page calls it when it is destroyed. */
    fun clear() {
        // Disposing ends the DraftWatermarkEvent subscription, so watermarkPaths stops being
        // filled.
        disposables?.dispose()
        disposables = null
    }

    private class TweetShareCallback(val tweetBean: TweetBean, val paths: List<String>, val context: Context, val shareItemModel: ShareItemModel) : TweetShareManager.TweetShareListener {
        /**
         * On success, the file paths are attached to the share parameters' extra bundle under
         * "extra_key_files_path" and shared through ShareManager2 for the chosen channel, with
         * "-1" for a missing tweet id. On failure, the share-failed toast is shown.
         */
        override fun onResult(success: Boolean) {
            if (success) {
                val shareParams = TweetShareManager.buildShareParams(tweetBean)
                shareParams.extra?.putStringArrayList("extra_key_files_path", ArrayList(paths))

                ShareManager2.shareTweet(context as Activity, tweetBean.tweetId
                        ?: "-1", shareItemModel.typeId, shareParams)

            } else {
                ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, shareItemModel.shareTypeName))
            }
        }
    }
}
