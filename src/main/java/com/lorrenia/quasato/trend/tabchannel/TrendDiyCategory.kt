/*
 * Parcelable TrendTabCategory variant whose parcel constructor reads id, name, callback, key and
 * isFixed in exactly the order writeToParcel writes them.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

class TrendDiyCategory() : TrendTabCategory() {

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        callback = parcel.readString()
        key = parcel.readString()
        isFixed = parcel.readBoolean()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is flattened to -1. isSelected is never written, so an unparcelled copy is
        // always unselected.
        parcel.writeInt(id ?: -1)
        parcel.writeString(name)
        parcel.writeString(callback)
        parcel.writeString(key)
        parcel.writeBoolean(isFixed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR name lets the Android framework find this companion when rebuilding instances
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TrendDiyCategory> {
        override fun createFromParcel(parcel: Parcel): TrendDiyCategory {
            return TrendDiyCategory(parcel)
        }

        override fun newArray(size: Int): Array<TrendDiyCategory?> {
            return arrayOfNulls(size)
        }
    }
}
