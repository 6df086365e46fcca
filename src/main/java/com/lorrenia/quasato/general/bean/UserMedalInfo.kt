/*
 * Gson target holding a user and two separate medal lists, one under "user_medal_list" and one
 * under "medal_list"; missing keys leave fields null.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class UserMedalInfo {
    @SerializedName("user_info")
    var user: UserModel? = null

    @SerializedName("user_medal_list")
    var userMedalList: MutableList<MedalDataEntity>? = null

    @SerializedName("medal_list")
    var medalList: MutableList<MedalDataEntity>? = null
}
