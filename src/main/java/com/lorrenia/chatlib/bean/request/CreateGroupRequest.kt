/*
 * A Parcelable request to create a group from a name, member ids, an image and a description.
 * writeToParcel and the Parcel constructor handle the four fields in the same order, which must
 * stay aligned.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

data class CreateGroupRequest(
    val groupName: String,
    val members: List<String>,
    val image: String,
    val description: String
) : Parcelable {
    /**
     * Null strings read from the parcel become "" and a null list becomes an empty list, so every
     * field is non-null after reading.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: arrayListOf<String>(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupName)
        parcel.writeStringList(members)
        parcel.writeString(image)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateGroupRequest> {
        override fun createFromParcel(parcel: Parcel): CreateGroupRequest {
            return CreateGroupRequest(parcel)
        }

        override fun newArray(size: Int): Array<CreateGroupRequest?> {
            return arrayOfNulls(size)
        }
    }
}
