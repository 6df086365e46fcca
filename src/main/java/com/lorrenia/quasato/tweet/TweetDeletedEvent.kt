/*
 * Event posted on RxBus after a tweet delete request emits.
 */
package com.lorrenia.quasato.tweet

class TweetDeletedEvent(val tweetId: String?)
