/*
 * Wraps one nullable privilege ID that Gson reads from privilege_id and that travels through a
 * parcel as a single string, which lets it sit inside BaseUserModel's parcel.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CardInfoModel() : Parcelable {

    @JvmField
    @SerializedName("privilege_id")
    var privilegeId: String? = null

    constructor(parcel: Parcel) : this() {
        privilegeId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android reaches this creator through the static CREATOR field below, and it rebuilds each
     * instance with the parcel constructor.
     */
    class CardInfoCreator : Parcelable.Creator<CardInfoModel> {
        override fun createFromParcel(parcel: Parcel): CardInfoModel {
            return CardInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<CardInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = CardInfoCreator()
    }
}
