/*
 * Holds a level-up notice that Gson parses from the user, image, description, action_text, action
 * and is_normal keys. @Keep keeps the class intact under code shrinking, and the defaults stand
 * for absent keys.
 */
package com.lorrenia.quasato.user.level

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

@Keep
class LevelUpInfoModel {
    @JvmField
    @SerializedName("user")
    var user : UserModel? = null

    @SerializedName("image")
    var iconUrl : String? = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("action_text")
    var actionText: String = ""

    @SerializedName("action")
    var actionUrl: String = ""

    @SerializedName("is_normal")
    var isNormalLevelUp: Boolean = true
}
