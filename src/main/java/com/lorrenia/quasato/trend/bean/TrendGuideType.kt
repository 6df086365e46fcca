/*
 * Holds the settings of a guide card. Gson fills them from the keys type, title, desc, btn_text
 * and btn_color, and they travel through Parcels. writeToParcel and the Parcel constructor handle
 * the five strings in one fixed order. CREATOR builds instances and arrays for the Android Parcel
 * framework.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * What a guide card shows: its type (e.g. "gps_auth"), texts and button colour (hex without '#').
 */
class TrendGuideType() : Parcelable {
    @SerializedName("type")
    var guideCardType: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("desc")
    var desc: String? = null
    @SerializedName("btn_text")
    var btnText: String? = null
    @SerializedName("btn_color")
    var btnColor: String? = null

    /**
     * The read order must match writeToParcel field for field, since a Parcel stores values by
     * position and not by name.
     */
    constructor(parcel: Parcel) : this() {
        guideCardType = parcel.readString()
        title = parcel.readString()
        desc = parcel.readString()
        btnText = parcel.readString()
        btnColor = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guideCardType)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(btnText)
        dest.writeString(btnColor)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrendGuideType> {
            override fun createFromParcel(source: Parcel) = TrendGuideType(source)
            override fun newArray(size: Int) = arrayOfNulls<TrendGuideType>(size)
        }
    }
}
