/*
 * Names the user who shared a feed entry. Gson fills it from user_id and stage_name, and it
 * travels through Parcels as two strings written and read in the same order. CREATOR rebuilds it.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Who shared a feed entry ("shared by ...").
 */
class TrendUserShared() : Parcelable {
    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("stage_name")
    var stageName: String? = null

    /**
     * Must read userId before stageName, matching the order in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        stageName = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(stageName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrendUserShared> {
            override fun createFromParcel(source: Parcel) = TrendUserShared(source)
            override fun newArray(size: Int) = arrayOfNulls<TrendUserShared>(size)
        }
    }
}
