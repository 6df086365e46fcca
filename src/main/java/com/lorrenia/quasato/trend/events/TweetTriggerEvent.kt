/*
 * Event pairing an Int tweet id with a trigger label built as page_action.
 */
package com.lorrenia.quasato.trend.events

class TweetTriggerEvent(val tweetId: Int, val trigger: String) {
    companion object
}
