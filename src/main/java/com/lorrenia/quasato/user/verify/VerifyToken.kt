/*
 * Gson-mapped holder for one token field, defaulting to an empty string.
 */
package com.lorrenia.quasato.user.verify

import com.google.gson.annotations.SerializedName

data class VerifyToken(
        @SerializedName("token")
        var token: String? = ""
)
