package com.lorrenia.quasato.tweet.view

import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel

/**
 * The bar that shows a post being published from a draft: its cover, the upload's progress, and after a failure the
 * buttons that delete the draft or send it again.
 */
interface PublishBarView {

    fun setTweetDraft(viewModel: TrendTweetPublishBarViewModel?)

    fun showUploading()

    fun showFailed()

    fun setUploadProgress(progress: Int)

    fun setPublishBarCallback(callback: PublishBarListener?)

    interface PublishBarListener {
        /** Send the draft again. */
        fun onPublishClick(model: TrendTweetPublishBarViewModel)

        fun onDeleteDraft(model: TrendTweetPublishBarViewModel)
    }
}
