package com.lorrenia.quasato.detail.bean

/**
 * The answer to POST /sm/comment/add: the comment just added.
 */
class SendCommentResponse : TweetCommentBean()
