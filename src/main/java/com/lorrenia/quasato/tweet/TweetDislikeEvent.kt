/*
 * Event posted on RxBus once a tweet dislike request emits.
 */
package com.lorrenia.quasato.tweet

class TweetDislikeEvent(val tweetId: String?)
