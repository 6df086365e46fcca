package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer of GET /checkEmail. A valid e-mail may sign up with email_token; invalid_code 0 means
 * it is already registered and email_token signs it in.
 */
@Keep
class CheckEmailModel {
    @SerializedName("is_valid")
    var isValid: Boolean? = null

    @SerializedName("email_token")
    var emailToken: String? = null

    @SerializedName("email")
    var emailAddress: String? = null

    @SerializedName("invalid_code")
    var invalidCode: Int? = null

    @SerializedName("invalid_message")
    var invalidMessage: String? = null
}
