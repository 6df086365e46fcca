/*
 * Only tweetId is public; commentId and userId are readable only inside.
 */
package com.lorrenia.quasato.detail.event

class TweetCommentUserKey(val tweetId: String, private val commentId: String, private val userId: String)
