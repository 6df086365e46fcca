/*
 * Background-music tweet model that is a TweetBean with one extra flag, isOriginal. Its
 * constructor takes every TweetBean argument and forwards each one, in the same order, to the
 * TweetBean constructor. Only images, videos and location have defaults (null), so callers must
 * supply all other arguments.
 */
package com.lorrenia.quasato.detail.bean

import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.general.bean.tweet.LocationResBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean
import com.lorrenia.quasato.user.model.UserModel

/**
 * The extra parameter named id is passed as the final TweetBean argument, and recoding is passed
 * in the recording position.
 */
class BgmTweetBean(tweetId: String?,
                   userId: String?,
                   user: UserModel?,
                   tweetType: String?,
                   commentStatus: Int,
                   isPublic: Boolean,
                   isFavored: Boolean,
                   isLiked: Boolean,
                   isTop: Boolean,
                   likeNum: Int,
                   displayNum: Int,
                   commentNum: Int,
                   shareNum: Int,
                   repostNum: Int,
                   createTime: Long,
                   language: String?,
                   webDesc: String?,
                   webUrl: String?,
                   text: String?,
                   images: List<ImageRespBean>? = null,
                   videos: List<VideoRespBean>? = null,
                   location: LocationResBean? = null,
                   recoding: Recordings?,
                   repost: TweetBean?,
                   topics: List<TopicModel>?,
                   grade: Int,
                   id: Boolean) : TweetBean(tweetId, userId, user, tweetType,
        commentStatus, isPublic, isFavored, isLiked, isTop, likeNum,
        displayNum, commentNum, shareNum, repostNum, createTime, language,
        webDesc, webUrl, text, images, videos, location, recoding, repost, topics, grade, id) {
    /**
     * Starts false on every instance, and no code here sets it.
     */
    var isOriginal: Boolean = false
}
