/*
 * Describes an image from JSON by its size, content type, thumbnail, background color and URL, and
 * is Parcelable so components can pass it along. The raw sizes live in _width and _height, while
 * the width and height getters supply fallbacks.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageRespBean(
        @SerializedName("width") var _width: Int?,
        @SerializedName("height") var _height: Int?,
        @SerializedName("content_type") val contentType: String?,
        @SerializedName("thumbnail_url") val thumbnailUrl: String?,
        @SerializedName("color") val bgColor: String?,
        @SerializedName("url") var url: String?
) : Parcelable {

    /**
     * The elvis operator binds before the comparison, so a null or non-positive raw width gives
     * 480: a _width of 0 yields 480, and 1080 yields 1080.
     */
    val width: Int
        get() = if (_width ?: 0 > 0) _width!! else 480

    /**
     * Uses the same rule as width, with a fallback of 270.
     */
    val height: Int
        get() = if (_height ?: 0 > 0) _height!! else 270

    /**
     * A case-sensitive substring check: "image/gif" gives true, "image/GIF" gives false and a null
     * type gives false.
     */
    fun isGif(): Boolean {
        return contentType?.contains("gif") ?: false
    }

    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())


    /**
     * The raw nullable sizes are written, not the fallbacks, so a missing size is still null after
     * a round trip through the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(_width)
        parcel.writeValue(_height)
        parcel.writeString(contentType)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(bgColor)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageRespBean> {
        override fun createFromParcel(parcel: Parcel): ImageRespBean {
            return ImageRespBean(parcel)
        }

        override fun newArray(size: Int): Array<ImageRespBean?> {
            return arrayOfNulls(size)
        }
    }
}
