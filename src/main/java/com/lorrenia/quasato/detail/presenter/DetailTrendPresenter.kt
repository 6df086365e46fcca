package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Base for a swipeable trend detail. Subclasses supply the tweet id, container, log and source,
 * and decide the swipe, autoplay and video behavior.
 */
abstract class DetailTrendPresenter(private val logParams: LogParams) : BasePresenter<DetailContainerView>() {
    override fun getViewClass(): Class<*> {
        return DetailContainerView::class.java
    }

    abstract fun getTweetId6(): String?
    abstract fun getTrendLog(): TweetTrendLogBean?
    abstract fun getContainer(): TweetContainerBean?
    abstract fun getSource(): String

    abstract fun scrollToNext()
    abstract fun isVideo(): Boolean
    abstract fun canSwipe(): Boolean
    abstract fun isAutoPlay(): Boolean
}
