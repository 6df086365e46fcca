/*
 * Carries a live party room, filled by Gson from JSON and passed through Android Parcels.
 * writeToParcel writes the four nullable strings, the Parcel constructor reads them back in the
 * same order, and CREATOR rebuilds single instances and arrays.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A live party room shown in the feed header.
 */
class LivePartyItem() : Parcelable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("cover")
    var cover: String? = null
    @SerializedName("action_url")
    var actionUrl: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel holds values by
     * position, so changing one order without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        cover = parcel.readString()
        actionUrl = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(cover)
        dest.writeString(actionUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePartyItem> {
            override fun createFromParcel(source: Parcel) = LivePartyItem(source)
            override fun newArray(size: Int) = arrayOfNulls<LivePartyItem>(size)
        }
    }
}
