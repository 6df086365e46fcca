/*
 * Holds the user id, sent as user_id in JSON, and passes it through an Android Parcel as one
 * string that writeToParcel writes and the Parcel constructor reads back through CREATOR.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefreshUserInfoRequestModel(@SerializedName("user_id") val userId: String) : Parcelable {
    /**
     * A null from the parcel falls back to an empty id.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefreshUserInfoRequestModel> {
        override fun createFromParcel(parcel: Parcel): RefreshUserInfoRequestModel {
            return RefreshUserInfoRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<RefreshUserInfoRequestModel?> {
            return arrayOfNulls(size)
        }
    }

}
