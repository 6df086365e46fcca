package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A new user's name, avatar and gender as the sign-up account has them.
 */
@Keep
class UserProfile {
    @JvmField
    @SerializedName("profile_image")
    var avatar: String? = null

    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = null

    @JvmField
    @SerializedName("gender")
    var gender: Int = 0
}
