/*
 * Turns a TweetBean into an image-tweet view model. toModel runs the parent mapping, uses a
 * non-null originContainerId as containerId, and keeps the bean's image list. Before toModel runs,
 * containerId is this object's hash code as text.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean

/**
 * description:图片动态
 */

class TrendImageTweetViewModel : TweetViewModel() {

    /**
     * This default key means containerId is never null, even before toModel.
     */
    var index: String = hashCode().toString()

    override val containerId: String
        get() = index

    override fun toModel(tweetBean: TweetBean, originContainerId: String?, originContainerType: String?): TrendImageTweetViewModel {
        super.toModel(tweetBean, originContainerId, originContainerType)
        originContainerId?.let {
            index = it
        }
        tweetBean.tweetType?.let {
            //TODo 数据 id  type
            if (it.isEmpty()) {
                index = it
            }
        }
        // The bean's list is assigned as is, so images is null when the bean has none.
        images = tweetBean.images
        return this
    }

    /**
     * 图片model
     */
    var images: List<ImageRespBean>? = null


}
