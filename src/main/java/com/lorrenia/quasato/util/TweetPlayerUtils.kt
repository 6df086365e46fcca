/*
 * Turns a tweet, or the tweet it reposts, into a player MediaEntity from its first video. It uses
 * the multirate tracks that have URLs, or else the video's single mediaUrl.
 */
package com.lorrenia.quasato.util

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.MediaEntity

fun TweetBean?.toMediaSource(): MediaEntity? {
    this ?: return null
    val tweetBean = this.repost ?: this
    val tweeId = tweetBean.tweetId ?: return null
    val videoInfo = tweetBean.videos?.firstOrNull() ?: return null

    val entities = videoInfo.medias?.filter { it.isMultirate }?.mapNotNull {
        MediaEntity.TrackEntity(it.bitrate, it.mediaUrl ?: return@mapNotNull null)
    } ?: listOf()
    return if (entities.isNotEmpty()) {
        MediaEntity(tweeId, entities)
    } else {
        // Returns null from the whole function when there are no usable tracks and no single URL.
        MediaEntity(tweeId, videoInfo.mediaUrl ?: return null)
    }
}
