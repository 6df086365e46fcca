package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer of GET /sm/user/third: what the sign-up account (Facebook, Google...) already tells
 * about the new user, to fill the onboarding form.
 */
@Keep
class RegisterUserInfoModel {
    @JvmField
    @SerializedName("user")
    var userModel: UserProfile? = null
}
