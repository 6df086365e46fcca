/*
 * Holds the group id, sent as group_id in JSON, and lets it travel in an Android Parcel as one
 * string that writeToParcel writes and the Parcel constructor reads back.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefreshGroupInfoRequestModel(
    @SerializedName("group_id")
    val groupId: String
) : Parcelable {
    /**
     * A null read becomes an empty id, so the non-null property still holds.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefreshGroupInfoRequestModel> {
        override fun createFromParcel(parcel: Parcel): RefreshGroupInfoRequestModel {
            return RefreshGroupInfoRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<RefreshGroupInfoRequestModel?> {
            return arrayOfNulls(size)
        }
    }

}
