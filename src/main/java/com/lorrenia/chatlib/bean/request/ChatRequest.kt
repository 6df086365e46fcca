/*
 * A Parcelable pair of receiver and message text. The Parcel constructor reads the two strings in
 * the order writeToParcel writes them.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

data class ChatRequest(var receiver: String? = "", var message: String? = "") : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(receiver)
        writeString(message)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRequest> = object : Parcelable.Creator<ChatRequest> {
            override fun createFromParcel(source: Parcel): ChatRequest = ChatRequest(source)
            override fun newArray(size: Int): Array<ChatRequest?> = arrayOfNulls(size)
        }
    }

    /**
     * Starts from the "" defaults, then overwrites both fields with whatever was written, null
     * included.
     */
    protected constructor(source: Parcel) : this() {
        receiver = source.readString()
        message = source.readString()
    }

}
