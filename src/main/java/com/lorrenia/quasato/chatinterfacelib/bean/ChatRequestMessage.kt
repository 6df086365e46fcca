/*
 * Holds one chat message (sender, receiver, text, time, type, group, image and key) and carries it
 * across Android Parcel boundaries. The secondary constructor reads values in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor, so
 * reordering either side shifts every later field.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable

data class ChatRequestMessage(
        var sender: ChatUserBean? = null,
        var receiver: ChatUserBean? = null,
        var message: String? = "",
        var time: Long? = 0,
        var type: String = "chat",
        var groupName: String? = "",
        var groupId: String? = "",
        var image: String? = "",
        var key: String? = ""
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readParcelable<ChatUserBean>(ChatUserBean::class.java.classLoader),
            source.readParcelable<ChatUserBean>(ChatUserBean::class.java.classLoader),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString() ?: "",
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(sender, 0)
        writeParcelable(receiver, 0)
        writeString(message)
        writeValue(time)
        writeString(type)
        writeString(groupName)
        writeString(groupId)
        writeString(image)
        writeString(key)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRequestMessage> = object : Parcelable.Creator<ChatRequestMessage> {
            override fun createFromParcel(source: Parcel): ChatRequestMessage = ChatRequestMessage(source)
            override fun newArray(size: Int): Array<ChatRequestMessage?> = arrayOfNulls(size)
        }
    }
}
