package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

/**
 * The unread message counts of the Messages tab: one per list, and their sum.
 */
data class MessageUnreadCount(
    @SerializedName("you")
    var youUnreadNum: Int = 0,
    @SerializedName("following")
    var followingUnreadNum: Int = 0,
    @SerializedName("system")
    var systemUnreadNum: Int = 0,
    @SerializedName("collab")
    var collabUnreadNum: Int = 0,
    @SerializedName("gift")
    var giftUnreadNum: Int = 0,
    @SerializedName("rank")
    var rankUnreadNum: Int = 0
) {
    val allUnreadNum: Int
        get() = youUnreadNum + followingUnreadNum + systemUnreadNum + collabUnreadNum + giftUnreadNum + rankUnreadNum
}
