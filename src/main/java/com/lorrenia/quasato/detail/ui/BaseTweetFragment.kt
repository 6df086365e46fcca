/*
 * Base for tweet detail fragments that work with a presenter. It hands the fragment arguments to
 * the presenter as Intent extras and takes page and source from the hosting context. It holds the
 * tweet given through setTweet() and builds a logging map from that tweet plus the parcelled log
 * parameters.
 */
package com.lorrenia.quasato.detail.ui

import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.detail.presenter.BaseTweetPresenter
import com.lorrenia.quasato.detail.presenter.DetailCallback
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

abstract class BaseTweetFragment<P : BaseTweetPresenter<V>, V : DetailCallback>
    : MvpSupportFragment<P, V>(), LogParams, DetailCallback {
    /**
     * The value is read from arguments once, on first access. It is "sm" when there are no
     * arguments or no such key.
     */
    protected val containerType: String by lazy {
        arguments?.getString("container_type") ?: "sm"
    }
    protected val dataSource: TweetTrendLogBean? by lazy {
        arguments?.getParcelable<TweetTrendLogBean>("key_tweet_log_params")
    }
    /**
     * Stays null until setTweet() is called, and tweet exposes it read-only.
     */
    private var _mTweetBean: TweetBean? = null

    protected val tweet: TweetBean?
        get() {
            return this._mTweetBean
        }

    /**
     * Uses the host context's page only when that context implements LogParams; otherwise the
     * result is an empty string.
     */
    override fun getPage(): String? {
        return (context as? LogParams)?.page ?: ""
    }

    override fun getSource(): String? {
        return (context as? LogParams)?.source ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Copies every argument into a new Intent so the presenter reads the same extras. When
            // there are no arguments, the presenter's intent is left untouched.
            presenter.intent = Intent().apply {
                putExtras(it)
            }
        }
    }

    open fun setTweet(tweet: TweetBean) {
        _mTweetBean = tweet
    }

    /**
     * With a null tweet, the map holds container_type "sm" and sm_id "", and it has no state key.
     */
    protected fun buildLogParams(): MutableMap<String, Any?> {
        val map: MutableMap<String, Any?> = HashMap()
        map["container_type"] = tweet?.tweetType ?: "sm"
        map["sm_id"] = tweet?.tweetId ?: ""
        map["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.grade)
        // State is a bit set: 2 when there is a first topic and 1 when the first video has a bgm.
        // For example, both present gives 3, and bgm alone gives 1.
        var state = 0
        tweet?.let {
            if (it.topics?.getOrNull(0) != null) {
                state = state or 2
            }
            if (it.videos?.getOrNull(0)?.bgm != null) {
                state = state or 1
            }
            map["state"] = state
        }

        // Hands the map and dataSource, which may be null, to TweetTrendLogBean before returning
        // the same map.
        TweetTrendLogBean.toParams(map, dataSource)
        return map
    }
}
