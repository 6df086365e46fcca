/*
 * Parcelable TrendTabCategory variant that writes and reads its five persisted fields in the same
 * order, so a parcel round-trips.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

class TrendDefCategory() : TrendTabCategory() {



    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        callback = parcel.readString()
        key = parcel.readString()
        isFixed = parcel.readBoolean()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as -1, so it comes back as -1 rather than null; isSelected is not
        // parcelled and returns as false.
        parcel.writeInt(id ?: -1)
        parcel.writeString(name)
        parcel.writeString(callback)
        parcel.writeString(key)
        parcel.writeBoolean(isFixed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrendDefCategory> {
        override fun createFromParcel(parcel: Parcel): TrendDefCategory {
            return TrendDefCategory(parcel)
        }

        override fun newArray(size: Int): Array<TrendDefCategory?> {
            return arrayOfNulls(size)
        }
    }
}
