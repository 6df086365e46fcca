/*
 * Gson model of a single comment, open so it can be subclassed. Every field is nullable and
 * defaults to null, so any field absent from the JSON stays null.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

open class CommentBean {
    @SerializedName("comment")
    var commentText: String? = null

    @SerializedName("create_time")
    var createTime: Long? = null

    @SerializedName("is_liked")
    var isLiked: Boolean? = null

    @SerializedName("num_likes")
    var likeNum: Int? = null

    @SerializedName("comment_id")
    var commentId: String? = null
    @SerializedName("reply_user")
    var replyUser: UserModel? = null

    /**
     * The JSON key "sm_id" is mapped to tweetId.
     */
    @SerializedName("sm_id")
    var tweetId: String? = null

    @SerializedName("user")
    var user: UserModel? = null
}
