/*
 * Abstract presenter that reports DismissView as its view class. Subclasses supply the tweet,
 * user, reply, type, data-source and container values, plus getTweet and a refresh hook.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class CommentDetailPresenter(val logParam: LogParams) : BasePresenter<DismissView>() {
    abstract val tweetId: String?
    abstract val userId: String?
    abstract val id: String?
    abstract val replyUsername: String?
    abstract val type: Int?
    abstract val dataSource: TweetTrendLogBean?
    abstract val containerType: String?
    abstract fun getTweet(): TweetBean?

    abstract fun refresh()

    override fun getViewClass(): Class<*> = DismissView::class.java

}
