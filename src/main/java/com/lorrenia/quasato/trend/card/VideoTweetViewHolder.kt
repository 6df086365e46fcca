package com.lorrenia.quasato.trend.card

/**
 * The video post card under the name the video card binder uses.
 */
typealias VideoTweetViewHolder = TweetViewHolder3
