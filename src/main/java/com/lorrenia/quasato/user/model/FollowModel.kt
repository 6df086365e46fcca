/*
 * Holds two nullable strings that Gson maps from the JSON keys location and source, with
 * data-class value equality.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FollowModel(
        @SerializedName("location")
        var followPage: String?,
        @SerializedName("source")
        var followSource: String?
)
