/*
 * Parameters for sending a recording invite: the recording id, a send_followers count and an
 * optional array of friend strings, each mapped to its JSON key for Gson. equals and hashCode are
 * overridden because data-class equality compares arrays by reference, while these compare friends
 * by content.
 */
package com.lorrenia.quasato.bean.RequestBean

import com.google.gson.annotations.SerializedName

import java.util.Arrays

/**
 * 发送邀请演唱的参数
 */
data class RecordingInvite(
    @SerializedName("record_id")
    var recordId: String? = null,
    @SerializedName("send_followers")
    var sendFollowers: Int = 0,
    @SerializedName("friends")
    var friends: Array<String>? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecordingInvite

        if (recordId != other.recordId) return false
        if (sendFollowers != other.sendFollowers) return false
        // Arrays.equals counts two null arrays as equal and compares element by element, so
        // ["a","b"] equals another ["a","b"].
        if (!Arrays.equals(friends, other.friends)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with a multiplier of 31, in the same order equals checks them; a
        // null id or null friends adds 0.
        var result = recordId?.hashCode() ?: 0
        result = 31 * result + sendFollowers
        result = 31 * result + (friends?.let { Arrays.hashCode(it) } ?: 0)
        return result
    }
}
