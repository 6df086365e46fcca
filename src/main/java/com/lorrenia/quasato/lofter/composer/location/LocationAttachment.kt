/*
 * Holds an optional latitude, longitude and place name as a composer attachment and makes it
 * Parcelable. The constructor reads fields in the same order writeToParcel writes them: latitude,
 * then longitude, then name. writeValue and readValue carry null coordinates through the round
 * trip, and changing the order on one side only breaks decoding.
 */
package com.lorrenia.quasato.lofter.composer.location

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

/**
 * 地点信息
 */
class LocationAttachment(val latitude: Float?, val longitude: Float?, val name: String?) : ComposerAttachment() {

    override fun getAttachmentType(): Int {
        return 7
    }

    /**
     * as? Float turns null, or any value that is not a Float, into null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationAttachment> {
        override fun createFromParcel(parcel: Parcel): LocationAttachment {
            return LocationAttachment(parcel)
        }

        override fun newArray(size: Int): Array<LocationAttachment?> {
            return arrayOfNulls(size)
        }
    }

}
