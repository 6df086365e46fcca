/*
 * Abstract presenter for TweetDetailStateView. Subclasses must provide a non-null tweet, while the
 * trend log may be null, and the companion object is empty.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class TweetDetailStatePresenter : BasePresenter<TweetDetailStateView>() {
    abstract val trendLog: TweetTrendLogBean?
    abstract val tweet: TweetBean
    override fun getViewClass(): Class<*> = TweetDetailStateView::class.java

    companion object {
    }
}
