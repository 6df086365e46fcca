/*
 * Posts a TweetTriggerEvent on the shared EventBus only when tweetId parses as an Int and
 * dataSource equals "Popular", ignoring case.
 */
package com.lorrenia.quasato.trend.events

import com.lorrenia.framework.utils.cache.EventBus

fun postTweetTrigger(tweetId: String?, page: String?, action: String?, dataSource: String?) {
    tweetId?.toIntOrNull()?.let { id ->
        if ("Popular".equals(dataSource, true)) {
            // The label is page and action joined by an underscore, so page "detail" with action
            // "like" gives "detail_like", and a null page gives "null_like".
            EventBus.getDefault().post(TweetTriggerEvent(id, "${page}_${action}"))
        }
    }
}
