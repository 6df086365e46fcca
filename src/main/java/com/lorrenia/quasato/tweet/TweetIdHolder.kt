/*
 * Wraps a nullable tweet id that is readable everywhere but settable only inside the class.
 */
package com.lorrenia.quasato.tweet

class TweetIdHolder(tweetId: String?) {
    var tweetId: String? = tweetId
        private set
}
