/*
 * Gson reads one check-in award from JSON, and every field defaults to null, so a missing key
 * leaves that field null.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class CheckInAwardModel(
    @SerializedName("type")
    @JvmField
    var awardType: Int? = null,
    @SerializedName("img")
    @JvmField
    var checkInAwardImage: String? = null,
    @SerializedName("desc")
    @JvmField
    var checkInAwardDescription: String? = null,
    @SerializedName("is_checked_in")
    @JvmField
    var haveCheckedIn: Boolean? = null
)
