/*
 * Event posted before a like or unlike request, carrying the target state.
 */
package com.lorrenia.quasato.tweet

class TweetLikeEvent(val tweetId: String?, val isLike: Boolean)
