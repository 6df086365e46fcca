/*
 * Holds the is_block flag that Gson reads from JSON, with data-class value equality.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BlockUserModel(
        @SerializedName("is_block")
        val isBlock: Boolean
)
