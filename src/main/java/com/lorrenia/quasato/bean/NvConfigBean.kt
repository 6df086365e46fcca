/*
 * Holds two visibility switches and an image string, which Gson reads from JSON and Android passes
 * as a Parcelable. Each Boolean is stored as one byte, 1 for true and 0 for false. On reading, any
 * nonzero byte counts as true. Fields must be read in the order writeToParcel writes them.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NvConfigBean() : Parcelable {
    @SerializedName("switch_visible_index")
    var switchVisibleIndex = false
    @SerializedName("switch_visible_detail")
    var switchVisibleDetail = false
    @SerializedName("img_index")
    var imgIndex: String? = null

    constructor(parcel: Parcel) : this() {
        switchVisibleIndex = parcel.readByte() != 0.toByte()
        switchVisibleDetail = parcel.readByte() != 0.toByte()
        imgIndex = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (switchVisibleIndex) 1 else 0)
        parcel.writeByte(if (switchVisibleDetail) 1 else 0)
        parcel.writeString(imgIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NvConfigBean> {
        override fun createFromParcel(parcel: Parcel): NvConfigBean {
            return NvConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<NvConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
