/*
 * Pairs a count with a list of chat messages and passes both through a Parcel, total first and
 * then the list. Nothing ties total to messages.size, so each is kept as given.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable

data class ChatRequestMessageList(
        @JvmField var total: Int,
        @JvmField var messages: List<ChatRequestMessage>
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            ArrayList<ChatRequestMessage>().apply { @Suppress("UNCHECKED_CAST") source.readList(this as MutableList<Any?>, ChatRequestMessage::class.java.classLoader) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(total)
        writeList(messages)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRequestMessageList> = object : Parcelable.Creator<ChatRequestMessageList> {
            override fun createFromParcel(source: Parcel): ChatRequestMessageList =
                    ChatRequestMessageList(source)

            override fun newArray(size: Int): Array<ChatRequestMessageList?> = arrayOfNulls(size)
        }
    }
}
