/*
 * Holds a geographic point, a city and a distance string from JSON, and is Parcelable so Android
 * components can pass it to each other. The coordinates are non-null Doubles, while city and
 * distance may be null. The parcel constructor must read the fields in the order writeToParcel
 * writes them: two doubles, then city, then distance.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LocationResBean(
        @SerializedName("latitude") val latitude: Double,
        @SerializedName("longitude") val longitude: Double,
        @SerializedName("city") val city: String?,
        @SerializedName("distance") val distance: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * distance is kept as a string and is never parsed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(city)
        parcel.writeString(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationResBean> {
        override fun createFromParcel(parcel: Parcel): LocationResBean {
            return LocationResBean(parcel)
        }

        override fun newArray(size: Int): Array<LocationResBean?> {
            return arrayOfNulls(size)
        }
    }
}
