package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * A friend or a chat group the user can share to. An announcement group is a group whose
 * members only read.
 */
class FriendModel {
    @JvmField
    @SerializedName("id")
    var id: String? = null

    @JvmField
    @SerializedName("profile_image")
    var profileImage: String? = null

    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = null

    @JvmField
    @SerializedName("is_announcement")
    var isAnnouncement: Boolean = false

    fun isAnnouncementGroup(): Boolean = isAnnouncement
}
