/*
 * A video tweet model whose containerId is index and which keeps the first video from the bean's
 * videos.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean

class VideoTweetViewModel : TweetViewModel() {

    var video: VideoRespBean? = null
    var index: String = "${this.hashCode()}"

    override val containerId: String
        get() = index

    override fun toModel(tweetBean: TweetBean, containerId: String?, containerType: String?): VideoTweetViewModel {
        super.toModel(tweetBean, containerId, containerType)
        // index takes a non-null containerId. The tweet type replaces it only if that id is empty,
        // since the hash-code default is never empty; for example, containerId "" with type
        // "video" gives index "video".
        containerId?.let {
            index = it
        }
        tweetBean.tweetType?.let {
            if (index.isEmpty()) {
                index = it
            }
        }
        video = tweetBean.videos.getOrNull(0)
        return this
    }
}
