/*
 * A Parcelable request that carries the member ids to invite into a group, written as a single
 * string list.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

data class InviteGroupRequest(
    val members: List<String>
) : Parcelable {
    /**
     * A null list in the parcel is read back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList() ?: arrayListOf<String>()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(members)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InviteGroupRequest> {
        override fun createFromParcel(parcel: Parcel): InviteGroupRequest {
            return InviteGroupRequest(parcel)
        }

        override fun newArray(size: Int): Array<InviteGroupRequest?> {
            return arrayOfNulls(size)
        }
    }
}
