/*
 * Holds base and highlight color strings, a privilege id and an end time, filled by Gson from
 * JSON. It is passed through a Parcel as four nullable strings in the order baseColor, lightColor,
 * privilegeId, endTime, which writeToParcel and the Parcel constructor both follow.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserNameColorModel() : Parcelable {
    @SerializedName("base_color")
    @JvmField
    var baseColor: String? = null
    @SerializedName("high_light_color")
    @JvmField
    var lightColor: String? = null
    @SerializedName("privilege_id")
    @JvmField
    var privilegeId: String? = null
    @SerializedName("end_time")
    var endTime: String? = null

    constructor(parcel: Parcel) : this() {
        baseColor = parcel.readString()
        lightColor = parcel.readString()
        privilegeId = parcel.readString()
        endTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseColor)
        parcel.writeString(lightColor)
        parcel.writeString(privilegeId)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    class UserNameColorModelCreator : Parcelable.Creator<UserNameColorModel> {
        override fun createFromParcel(parcel: Parcel): UserNameColorModel {
            return UserNameColorModel(parcel)
        }

        override fun newArray(size: Int): Array<UserNameColorModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = UserNameColorModelCreator()
    }
}
