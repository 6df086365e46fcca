/*
 * Carries four nullable strings from JSON (a main description, a description, an icon and a deep
 * link) and is Parcelable so Android components can pass it to each other. The parcel constructor
 * reads values in the same order that writeToParcel writes them, so adding or reordering a field
 * means changing both together.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CornerBean(
        @SerializedName("desc_main") val feedDesc: String?,
        @SerializedName("desc") val desc: String?,
        @SerializedName("icon") val icon: String?,
        @SerializedName("deep_link") val deepLink: String?

) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedDesc)
        parcel.writeString(desc)
        parcel.writeString(icon)
        parcel.writeString(deepLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR so the Android framework finds it when unparceling, and newArray
     * returns null-filled slots.
     */
    companion object CREATOR : Parcelable.Creator<CornerBean> {
        override fun createFromParcel(parcel: Parcel): CornerBean {
            return CornerBean(parcel)
        }

        override fun newArray(size: Int): Array<CornerBean?> {
            return arrayOfNulls(size)
        }
    }
}
