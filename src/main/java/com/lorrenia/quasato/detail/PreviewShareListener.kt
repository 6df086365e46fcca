package com.lorrenia.quasato.detail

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
 * 预览页分享到 WhatsApp: shows the progress dialog while the post's share info loads, then shares
 * the previewed picture (the file at filePath) with the post to WhatsApp, or tells that sharing
 * failed.
 */
class PreviewShareListener(private val progress: LoadingDialog,
                           private val params: ShareParams,
                           private val tweetId: String,
                           private val activity: Activity,
                           private val filePath: String) : TweetShareManager.TweetShareListener {

    init {
        if (!activity.isFinishing) progress.show()
    }

    override fun onResult(result: Boolean) {
        progress.dismiss()
        if (result) {
            params.extra?.putStringArrayList("extra_key_files_path", arrayListOf(filePath))
            ShareManager2.shareTweet(activity, tweetId, ShareType.TYPE_WHATSAPP.typeId, params)
        } else {
            ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
        }
    }
}
