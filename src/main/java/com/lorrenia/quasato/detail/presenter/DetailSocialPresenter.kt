/*
 * Abstract contract for the social part of a tweet detail page. Subclasses expose the tweet, its
 * container type, stage name, image urls, position and trend log. They also handle loading a tweet
 * and its comments, page changes, and like toggling. The LogParams given at construction stay
 * public.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class DetailSocialPresenter(val logParams: LogParams) : BasePresenter<DetailSocialView>() {
    override fun getViewClass(): Class<*> {
        return DetailSocialView::class.java
    }

    abstract fun getTweet(): TweetBean?
    abstract fun getContainerType(): String?
    abstract fun getStageName(): String?
    abstract fun getImageUrls(): ArrayList<String>?
    abstract fun getPosition(): Int
    abstract fun getTrendLog(): TweetTrendLogBean?

    abstract fun loadTweetId(tweetId: String)
    abstract fun onPageChanged(position: Int)
    abstract fun loadComments(tweetId: String)
    abstract fun toggleLike(isLiked: Boolean, tweetId: String)
}
