/*
 * Holds the display data for a PK rating. All six fields are strings mapped from JSON by Gson:
 * icon, background, right-to-left background, text, jump target and text color. It is Parcelable
 * so it can be passed between Android components, which means the parcel constructor must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//pk rating
data class LivePkRating(
        @SerializedName("rating_icon") var ratingIcon: String,
        @SerializedName("rating_bg") var ratingBg: String,
        @SerializedName("rating_bg_rtl") var ratingBgRtl: String,
        @SerializedName("rating_text") var ratingText: String,
        @SerializedName("jump_target") var jumpTarget: String,
        @SerializedName("rating_text_color") var ratingTextColor: String
): Parcelable {
    /**
     * Reads six strings in write order: icon, background, RTL background, text, jump target and
     * text color. Adding a field to only one side misaligns every field after it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ratingIcon)
        parcel.writeString(ratingBg)
        parcel.writeString(ratingBgRtl)
        parcel.writeString(ratingText)
        parcel.writeString(jumpTarget)
        parcel.writeString(ratingTextColor)
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this creator by the name CREATOR when it unparcels instances.
     */
    companion object CREATOR : Parcelable.Creator<LivePkRating> {
        override fun createFromParcel(parcel: Parcel): LivePkRating {
            return LivePkRating(parcel)
        }

        override fun newArray(size: Int): Array<LivePkRating?> {
            return arrayOfNulls(size)
        }
    }
}
