/*
 * Gson-mapped reply with a success flag and a code, defaulting to false and -1.
 */
package com.lorrenia.quasato.user.verify

import com.google.gson.annotations.SerializedName

data class VerifyTokenBack(
        @SerializedName("success")
        var success: Boolean? = false,

        @SerializedName("code")
        var code: Int? = -1
)
