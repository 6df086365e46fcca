package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer of /sm/login, /sm/register and /sm/anonymous: the account's id and OAuth tokens,
 * and for a guest account the anonymous settings.
 */
@Keep
class LoginRespResult {
    @JvmField
    @SerializedName("user_auth")
    var userAuth: UserAuth? = null

    @JvmField
    @SerializedName("anonymous_config")
    var anonymousConfig: AnonymousConfig? = null

    @Keep
    class UserAuth {
        @JvmField
        @SerializedName("user_id")
        var userID: String? = null

        @JvmField
        @SerializedName("oauth_token")
        var oauthToken: String? = null

        @JvmField
        @SerializedName("oauth_token_secret")
        var oauthTokenSecret: String? = null
    }
}
