/*
 * Holds a comment's fields as a mutable object, and Gson maps each property to a JSON key through
 * @SerializedName, so renaming a property leaves the wire key unchanged. Every field is nullable
 * and starts null except duration, a non-null Long that defaults to 0. With Gson's default
 * settings, null fields are left out of the serialized JSON.
 */
package com.lorrenia.quasato.general.bean.request

import com.google.gson.annotations.SerializedName

class CommentBean {
    @SerializedName("grade")
    var grade: Int? = null

    @SerializedName("is_top")
    var isTop: Boolean? = null

    @SerializedName("comment")
    var commentText: String? = null

    @SerializedName("like")
    var like: Int? = null

    /**
     * The JSON key is sm_id even though the property is named tweetId.
     */
    @SerializedName("sm_id")
    var tweetId: String? = null

    @SerializedName("is_like")
    var isLike: Boolean? = null

    @SerializedName("is_favor")
    var isFavorite: Boolean? = null

    @SerializedName("reply_id")
    var replyId: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("parent_id")
    var parentId: String? = null

    @SerializedName("reply_user_id")
    var replyUserId: String? = null

    @SerializedName("comment_id")
    var commentId: String? = null

    @SerializedName("is_whatsapp")
    var isWhatsapp: Boolean? = null

    @SerializedName("channel")
    var channel: Int? = null

    @SerializedName("is_open")
    var isOpen: Boolean? = null

    @SerializedName("duration")
    var duration: Long = 0L

    /**
     * is_private is an Int, unlike the other is_ flags, which are Boolean.
     */
    @SerializedName("is_private")
    var isPrivate: Int? = null
}
