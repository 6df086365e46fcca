/*
 * Carries a place's identifiers, display text, coordinates and province, and implements Parcelable
 * so it can be passed through a Parcel.
 */
package com.lorrenia.common.location

import android.os.Parcel
import android.os.Parcelable

/**
 * 位置信息类
 */
data class LocationModel(
        @JvmField val placeId: String?,
        @JvmField val name: CharSequence?,
        @JvmField val address: CharSequence?,
        @JvmField val latitude: Double?,
        @JvmField val longitude: Double?,
        @JvmField val currentProvince: String?
) : Parcelable {

    /**
     * Fields are read in the exact order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(placeId)
            // Text is flattened to String, so a model read back holds Strings even if styled text
            // was written.
            writeString(name?.toString())
            writeString(address?.toString())
            // writeValue keeps a null coordinate null, and readValue with the cast restores it.
            writeValue(latitude)
            writeValue(longitude)
            writeString(currentProvince)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocationModel> {
        override fun createFromParcel(parcel: Parcel): LocationModel {
            return LocationModel(parcel)
        }

        override fun newArray(size: Int): Array<LocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
