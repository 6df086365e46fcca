/*
 * Holds a user's noble-membership state parsed from JSON and moves it through a Parcel.
 * writeToParcel and the parcel constructor share one fixed field order: two strings, two flag
 * bytes, then four strings. CREATOR rebuilds instances through that constructor.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NobleUserModel() : Parcelable {
    /**
     * Delegating to this() first runs the property initializers, so both flags start as true
     * before being overwritten from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        nobleUrl = parcel.readString()
        nobleImage = parcel.readString()
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        isOpenNoble = parcel.readByte() != 0.toByte()
        isOpenNobleVisiable = parcel.readByte() != 0.toByte()
        endTime = parcel.readString()
        nobleId = parcel.readString()
        nobleName = parcel.readString()
        iconUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nobleUrl)
        parcel.writeString(nobleImage)
        // Each boolean goes out as a single byte, 1 for true and 0 for false, which matches the
        // reads in the parcel constructor.
        parcel.writeByte(if (isOpenNoble) 1 else 0)
        parcel.writeByte(if (isOpenNobleVisiable) 1 else 0)
        parcel.writeString(endTime)
        parcel.writeString(nobleId)
        parcel.writeString(nobleName)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NobleUserModel> {
        override fun createFromParcel(parcel: Parcel): NobleUserModel {
            return NobleUserModel(parcel)
        }

        override fun newArray(size: Int): Array<NobleUserModel?> {
            return arrayOfNulls(size)
        }
    }

    //是否开通了贵族
    @JvmField
    @SerializedName("is_open_noble")
    var isOpenNoble: Boolean = true;
    //贵族是否可见
    @JvmField
    @SerializedName("is_open_noble_visiable")
    var isOpenNobleVisiable: Boolean = true;
    //贵族跳转地址
    @JvmField
    @SerializedName("noble_url")
    var nobleUrl: String? = null
    //贵族外框地址
    @JvmField
    @SerializedName("noble_icon")
    var nobleImage: String? = null
    //贵族到期时间
    @JvmField
    @SerializedName("end_time")
    var endTime: String? = null
    //贵族ID
    @JvmField
    @SerializedName("noble_id")
    var nobleId: String? = null
    //贵族名字
    @JvmField
    @SerializedName("noble_name")
    var nobleName: String? = null
    //贵族图标
    @JvmField
    @SerializedName("icon_url")
    var iconUrl: String? = null
}
