/*
 * Gives TweetDetailStatePresenter the tweet and trend log from the intent extras, read lazily.
 * trendLog's safe cast yields null when the extra is absent, while tweet's hard cast throws if
 * "extra_tweet_bean" is missing.
 */
package com.lorrenia.quasato.detail.comment

import android.os.Parcelable
import com.lorrenia.quasato.detail.tweetdetail.TweetDetailStatePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class TweetIntentParams : TweetDetailStatePresenter() {

    override val trendLog: TweetTrendLogBean? by lazy { this.intent.getParcelableExtra<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean }

    override val tweet: TweetBean by lazy { this.intent.getParcelableExtra<Parcelable>("extra_tweet_bean") as TweetBean }
}
