/*
 * Wraps a nullable tweetId in a plain class without generated equality.
 */
package com.lorrenia.quasato.detail.event

class TweetIdEvent(
    val tweetId: String?
)
