/*
 * Gson model of a comment-list response, with hot comments and regular comments in two separate
 * lists.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName

class CommentListBean {
    @SerializedName("callback")
    val callback: String? = null
    @SerializedName("comment_num")
    val commentNum: Int? = null
    /**
     * Filled from "hot_items" and kept apart from the regular "items" list.
     */
    @SerializedName("hot_items")
    val hotCommentBeanList: List<CommentBean>? = null
    @SerializedName("items")
    val commentBeanList: List<CommentBean>? = null
}
