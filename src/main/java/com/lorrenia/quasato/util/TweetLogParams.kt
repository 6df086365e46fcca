/*
 * Builds a log parameter map for a tweet from its type, id and adult-content log type. The tweet
 * fields are null when tweetBean is null. TweetTrendLogBean.toParams then adds dataSource's fields
 * to the same map.
 */
package com.lorrenia.quasato.util

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

fun buildTweetLogParams(tweetBean: TweetBean?, dataSource: TweetTrendLogBean): Map<String, Any?> {
    return hashMapOf<String, Any?>().also { map ->
        map["container_type"] = tweetBean?.tweetType
        map["sm_id"] = tweetBean?.tweetId
        map["adult_content"] = BaseUserModel.getAdultContentLogType(tweetBean?.grade)

        TweetTrendLogBean.toParams(map, dataSource)
    }
}
