/*
 * Describes a video cover's background color and size, filled by Gson and passed between
 * components as a Parcelable. Width and height are nullable, so they go through writeValue and
 * readValue, which keep a missing size as null instead of turning it into zero.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoCoverBean(
    @SerializedName("color") var bgColor: String?,
    @SerializedName("width") var width: Int?,
    @SerializedName("height") var height: Int?
) : Parcelable {
    /**
     * Reads must follow the write order: color, then width, then height. as? Int yields null when
     * the stored value is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int) {
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bgColor)
        // writeValue stores a type tag with the value, which lets a null width round-trip.
        parcel.writeValue(width)
        parcel.writeValue(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoCoverBean> {
        override fun createFromParcel(parcel: Parcel): VideoCoverBean {
            return VideoCoverBean(parcel)
        }

        override fun newArray(size: Int): Array<VideoCoverBean?> {
            return arrayOfNulls(size)
        }
    }
}
