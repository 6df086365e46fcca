/*
 * Converts a BgmTweetBean into a BgmModel card, taking the cover from the first video and leaving
 * it null when the video list is null or empty.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.quasato.detail.bean.BgmTweetBean
import com.lorrenia.quasato.detail.exhibit.BgmModel

object BgmTweetConverter {
    fun toCardModel(resource: BgmTweetBean, showNumber: Boolean): BgmModel {
        return BgmModel(
            showNumber = showNumber,
            isOriginal = resource.isOriginal,
            tweetId = resource.tweetId,
            coverUrl = resource.videos?.getOrNull(0)?.coverUrl,
            tweet = resource
        )
    }
}
