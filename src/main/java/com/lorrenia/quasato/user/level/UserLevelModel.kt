package com.lorrenia.quasato.user.level

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/**
 * The answer of GET /users/level (the level page): the user, the level and experience, the
 * privileges of the level, how to level up, and what the level decoration is.
 */
@Keep
class UserLevelModel {
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("level_info")
    var levelInfo: LevelInfo? = null

    @SerializedName("privileges")
    var privileges: List<PrivilegeInfo>? = null

    @SerializedName("upgrade_info")
    var upgradeInfo: UpgradeInfo? = null

    @SerializedName("decoration")
    var decoration: DecorationInfo? = null

    @Keep
    class LevelInfo {
        @SerializedName("level_name")
        var levelName: String? = null

        @SerializedName("current_exp")
        var currentExp: Long? = null

        @SerializedName("next_exp")
        var nextExp: Long? = null
    }

    @Keep
    class PrivilegeInfo {
        @SerializedName("icon")
        var iconUrl: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("is_highlighted")
        var isHighlighted: Boolean = false

        @SerializedName("link")
        var linkUrl: String? = null
    }

    @Keep
    class UpgradeInfo {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("image")
        var imageUrl: String? = null

        @SerializedName("description")
        var description: String? = null
    }

    @Keep
    class DecorationInfo {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("description")
        var description: String = ""
    }
}
