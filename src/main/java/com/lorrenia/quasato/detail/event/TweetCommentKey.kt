/*
 * Holds tweetId and commentId; not a data class, so equals means identity.
 */
package com.lorrenia.quasato.detail.event

class TweetCommentKey(val tweetId: String, val commentId: String)
