package com.lorrenia.quasato.detail.bean

/**
 * A comment on a post as the server returns it once it has been added.
 */
open class TweetCommentBean : CommentBean()
