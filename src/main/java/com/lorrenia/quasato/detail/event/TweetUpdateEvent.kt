/*
 * Pairs a non-null tweetId with a tweet bean that may be null.
 */
package com.lorrenia.quasato.detail.event

import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TweetUpdateEvent(
    val tweetId: String,
    val tweetBean: TweetBean?
)
