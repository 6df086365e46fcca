/*
 * Abstract presenter whose view class is TweetDetailView. Subclasses supply the tweet and
 * reply-target fields, and the log parameters stay public as logParam.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams

abstract class BaseTweetDetailPresenter(val logParam: LogParams) : BasePresenter<TweetDetailView>() {

    override fun getViewClass(): Class<*> = TweetDetailView::class.java

    abstract val tweetId: String?
    abstract val replyUserId: String?
    abstract val replyUserName: String?
    abstract fun setTweetId(commentText: String)

}
