/*
 * A Parcelable carrying one flag for whether chatting is allowed. It is stored as a single byte, 1
 * for true and 0 for false, and any nonzero byte reads back as true.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

data class CouldChatBean(
    val couldChat: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (couldChat) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouldChatBean> {
        override fun createFromParcel(parcel: Parcel): CouldChatBean {
            return CouldChatBean(parcel)
        }

        override fun newArray(size: Int): Array<CouldChatBean?> {
            return arrayOfNulls(size)
        }
    }
}
