/*
 * Event with a tweet's target pin state, posted after the request emits.
 */
package com.lorrenia.quasato.tweet

class TweetPinEvent(val tweetId: String?, val isPin: Boolean)
