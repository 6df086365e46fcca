/*
 * Parcelable holder for a single optional name. The Parcel constructor passes readString straight
 * into the primary constructor, so a name written as null is read back as null.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

class MoreBean(var name: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MoreBean> {
        override fun createFromParcel(parcel: Parcel): MoreBean {
            return MoreBean(parcel)
        }

        override fun newArray(size: Int): Array<MoreBean?> {
            return arrayOfNulls(size)
        }
    }
}
