/*
 * Wraps the loading of a post's share info in a progress dialog: the dialog opens when the
 * listener is built and closes when the result arrives. A true result shares the post to WhatsApp
 * with the given params; false shows a toast saying sharing to WhatsApp failed.
 */
package com.lorrenia.quasato.trend.action

import android.app.Activity
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

/**
 * 直接分享到 WhatsApp: shows the progress dialog while the post's share info loads, then hands the post to WhatsApp,
 * or tells that sharing failed.
 */
class ShareProgressListener(private val progress: LoadingDialog,
                            private val tweetId: String,
                            private val params: ShareParams,
                            private val activity: Activity) : TweetShareManager.TweetShareListener {

    init {
        // Skipped when the activity is finishing, since a dialog cannot be shown on a finishing
        // activity.
        if (!activity.isFinishing) progress.show()
    }

    override fun onResult(result: Boolean) {
        // Closed on either result, before sharing or showing the toast.
        progress.dismiss()
        if (result) {
            ShareManager2.shareTweet(activity, tweetId, ShareType.TYPE_WHATSAPP.typeId, params)
        } else {
            ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
        }
    }
}
