/*
 * Turns a TweetBean into a plain-text tweet view model. After the parent mapping, a non-null
 * originContainerId replaces the hash-code default as containerId. No other fields are added.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

/**
 * description:纯文本信息
 */


class TrendPlainTweetViewModel : TweetViewModel(){

    var index: String = hashCode().toString()

    override val containerId: String
        get() = index

    override fun toModel(tweetBean: TweetBean, originContainerId: String?, originContainerType: String?): TrendPlainTweetViewModel{
        super.toModel(tweetBean, originContainerId, originContainerType)

        // A null origin leaves the key that was set when the object was built.
        originContainerId?.let {
            index = it
        }

        tweetBean.tweetType?.let {
            //TODo 数据 id  type
            if (it.isEmpty()) {
                index = it
            }
        }
        return this
    }
}
