package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A page of GET /users/{user_id}/followers or /followees.
 */
@Keep
class FollowListModel {
    @JvmField
    @SerializedName("users")
    var userList: List<FollowUser>? = null

    /** The next page's URL, empty on the last page. */
    @JvmField
    @SerializedName("next")
    var next: String? = null

    /**
     * One listed user, and whether the viewer follows them.
     */
    @Keep
    class FollowUser : BaseUserModel() {
        @JvmField
        @SerializedName("is_follow")
        var isFollow: Boolean = false

        val verifiedInfoModel: VerifiedInfoModel?
            get() = verifiedInfo
    }
}
