/*
 * Holds an integer type and value with a deep-link string. Gson fills it from the type, value and
 * deeplink keys, and it is passed on as a Parcelable.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FirePowerModel(
        @SerializedName("type")
        @JvmField
        var type: Int,
        @SerializedName("value")
        @JvmField
        var value: Int,
        @SerializedName("deeplink")
        @JvmField
        var deepLink: String
) : Parcelable {
    /**
     * Reads in write order: the two ints, then the link. The !! makes unparcelling throw if the
     * link was written as null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeInt(value)
        writeString(deepLink)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirePowerModel> = object : Parcelable.Creator<FirePowerModel> {
            override fun createFromParcel(source: Parcel): FirePowerModel = FirePowerModel(source)
            override fun newArray(size: Int): Array<FirePowerModel?> = arrayOfNulls(size)
        }
    }
}
