/*
 * Holds a capture session's picture items, their directory and a type value, and parcels them in
 * the order dir, items, type.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Being a data class, equals, hashCode and copy use only dir, not type or items.
 */
data class CapturePictureInfo(val dir: String?) : Parcelable {
    var type: Int = 0;
    val items: ArrayList<CapturePictureItemInfo> = arrayListOf()

    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
        // items is a val, so readTypedList fills the existing empty list; type must be read after
        // it to match writeToParcel.
        parcel.readTypedList(items, CapturePictureItemInfo.CREATOR)
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dir)
        parcel.writeTypedList(items)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CapturePictureInfo> {
        override fun createFromParcel(parcel: Parcel): CapturePictureInfo {
            return CapturePictureInfo(parcel)
        }

        override fun newArray(size: Int): Array<CapturePictureInfo?> {
            return arrayOfNulls(size)
        }
    }
}
