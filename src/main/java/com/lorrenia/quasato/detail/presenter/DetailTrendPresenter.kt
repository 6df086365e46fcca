package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Base for a swipeable trend detail. Subclasses supply the tweet id, container type, container and
 * log, toggle the like, and read the add_comment, shared-element and from_notification flags.
 */
abstract class DetailTrendPresenter(private val logParams: LogParams) : BasePresenter<DetailContainerView>() {
    override fun getViewClass(): Class<*> {
        return DetailContainerView::class.java
    }

    abstract fun getContainerType(): String?
    abstract fun getTrendLog(): TweetTrendLogBean?
    abstract fun getContainer(): TweetContainerBean?
    abstract fun getTweetId(): String

    abstract fun toggleLike()
    abstract fun isAddComment(): Boolean
    abstract fun useSharedElementTransition(): Boolean
    abstract fun isFromNotification(): Boolean
}
