/*
 * Callbacks DetailPlaybackPresenter sends to its screen: the loaded container and tweet, the liked
 * state, tweet actions, and generic tagged events with variable arguments.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean

interface DetailPlaybackView : BaseView {
    fun onContainerLoaded(container: TweetContainerBean)
    fun onDetached()
    fun setLiked(liked: Boolean)
    fun showTweetId(tweetId: String)
    fun onTweetLoaded()
    fun onTweetAction(tweet: TweetBean, tag: Int)
    fun onVarEvent(tag: Int, vararg v: Any?)

    companion object
}
