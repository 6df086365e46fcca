/*
 * Event with a tweet's visibility, PUBLIC 0 or PRIVATE 1, posted after the request.
 */
package com.lorrenia.quasato.tweet

class TweetVisibilityEvent(val tweetId: String, val status: Int) {

    /**
     * 0 可见
     * 1 不可见
     */
    companion object {
        const val PUBLIC = 0
        const val PRIVATE = 1
    }

}
