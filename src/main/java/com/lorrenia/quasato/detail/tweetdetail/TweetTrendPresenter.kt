/*
 * Abstract presenter for TweetTrendView. It declares load and release hooks, comment like
 * toggling, click logging, and tweet, user and trend-log accessors for subclasses to fill.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.detail.exhibit.CommentAdapter
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class TweetTrendPresenter(val logParam: LogParams) : BasePresenter<TweetTrendView>() {
    abstract val tweetId: String?
    abstract fun setLikeState(commentId: String, isLike: Boolean)
    abstract val userId: String?
    abstract fun logTweetClick(commentId: String?, replyId: String?, replyUserId: String?, traceData: CommentAdapter.CommentModel)
    abstract fun load()
    abstract fun release()
    abstract val trendLog: TweetTrendLogBean?
    override fun getViewClass(): Class<*> = TweetTrendView::class.java

}
