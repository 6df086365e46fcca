/*
 * Describes a conversation by id, IM conversation type, profile and name, and passes it through a
 * Parcel. The type is written as its int value and rebuilt with ConversationType.setValue. The
 * companion object acts as the static CREATOR that Android uses to recreate instances.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.model.Conversation

data class ConversationInfo constructor(
    var id: String = "",
    val type: Conversation.ConversationType,
    var profile: String = "",
    var name: String = ""
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them; a null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        Conversation.ConversationType.setValue(parcel.readInt()),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Stores the enum as an int so the Parcel constructor can restore it.
        parcel.writeInt(type.value)
        parcel.writeString(profile)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConversationInfo> {
        override fun createFromParcel(parcel: Parcel): ConversationInfo {
            return ConversationInfo(parcel)
        }

        override fun newArray(size: Int): Array<ConversationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
