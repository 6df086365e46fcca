/*
 * A title row item for multi-type lists; it parcels as one string, which may be null.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable

class TitleBean(var title: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<TitleBean> {
        override fun createFromParcel(parcel: Parcel): TitleBean {
            return TitleBean(parcel)
        }

        override fun newArray(size: Int): Array<TitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
