/*
 * Gson model with one nullable switch field, which @Keep protects from shrinking.
 */
package com.lorrenia.quasato.locker.domain.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LockConfig(
        @SerializedName("switch") var switch: Boolean?
)
