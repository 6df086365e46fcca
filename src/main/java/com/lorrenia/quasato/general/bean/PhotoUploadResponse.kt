/*
 * Gson result of a photo upload: the photo's id and its nullable cloud URL.
 */
package com.lorrenia.quasato.general.bean

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PhotoUploadResponse(
    @SerializedName("photo_id")
    val photo_id : Long,

    @SerializedName("cloud_url")
    val cloudUrl : String?)
