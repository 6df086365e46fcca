package com.lorrenia.quasato.share.ui

import android.content.Context
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * What the share sheet ([ShareDialogFragment]) asks of its presenter: the content it shares (a
 * recording, picture or post), the share itself and the actions of its "more" menu (pin, save,
 * make private, close comments, delete, report...).
 */
abstract class ShareVideoPresenter : BasePresenter<ShareVideoView>() {

    override fun getViewClass(): Class<*> = ShareVideoView::class.java

    abstract fun getShareTitle(): String?

    abstract fun shareRecording(recordingBean: RecordingBean?)

    abstract fun shareImage(pictureModel: PictureModel?)

    abstract fun shareTweet(tweetBean: TweetBean?)

    abstract fun saveVideo(context: Context?)

    /** 0 and 2: recording, 1: picture, 3: post. */
    abstract fun selectShareType(type: Int)

    abstract fun shareText(smId: String?)

    abstract fun cancelShare()

    abstract fun shareWithParams(shareParams: ShareParams)

    abstract fun logShareWithPage(dataSource: TweetTrendLogBean?, obj: String?)

    abstract fun shareTextToApp(context: Context, referrer: String)

    abstract fun shareWithPermission(context: Context, isFavourite: Boolean)

    abstract fun logShare(dataSource: TweetTrendLogBean?)

    abstract fun shareToOthers(context: Context)

    abstract fun requestPermission()

    abstract fun onRetry()

    abstract fun refreshData()

    abstract fun loadData()

    abstract fun onDismiss()

    abstract fun onResume()

    abstract fun togglePictureFavorite(context: Context?, isFavorite: Boolean)
}
