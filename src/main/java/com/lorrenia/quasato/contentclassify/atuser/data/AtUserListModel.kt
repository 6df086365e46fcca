/*
 * Gson-mapped reply holding one page of users plus the next-page link, compared by value over both
 * fields.
 */
package com.lorrenia.quasato.contentclassify.atuser.data

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.BaseUserModel

class AtUserListModel {

    /**
     * 下一页 URL
     */
    @SerializedName("callback")
    var callback: String? = null

    @SerializedName("users")
    var users: List<BaseUserModel>? = null

    override fun equals(other: Any?) = when {
        this === other -> true
        other is AtUserListModel -> callback == other.callback && users == other.users
        else -> false
    }

    /**
     * A null field hashes as 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode() =
        callback.hashCode() * 31 + users.hashCode()

    /**
     * Prints callback under the label nextPageUrl.
     */
    override fun toString() = "AtUserListModel(nextPageUrl=$callback, users=$users)"
}
