/*
 * Describes a portrait pendant by a nullable numeric type and a URL, read from JSON and carried
 * across components as a Parcelable.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PortraitPendantInfo(
        @JvmField
        @SerializedName("type")
        var type: Int?,
        @JvmField
        @SerializedName("url")
        var url: String?) : Parcelable {
    /**
     * readValue returns what writeValue stored, so a null type comes back as null. If the stored
     * value is not an Int, as? Int also yields null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PortraitPendantInfo> {
        override fun createFromParcel(parcel: Parcel): PortraitPendantInfo {
            return PortraitPendantInfo(parcel)
        }

        override fun newArray(size: Int): Array<PortraitPendantInfo?> {
            return arrayOfNulls(size)
        }
    }
}
