/*
 * Holds the basic profile of a chat target and makes it Parcelable. writeToParcel writes the five
 * fields in a fixed order, and the protected constructor reads them back in that order when
 * CREATOR rebuilds the object.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 聊天对象的基本信息
 */
data class ChatTargetProfileBean(
    var targetId: String = "",
    var portrait: String? = "",
    var stageName: String? = "",
    var chatMode: Int = 0,
    var requestMessage: String? = ""
) : Parcelable {
    /**
     * A null targetId is read back as "" because the field is non-null; the other strings can come
     * back null.
     */
    protected constructor(source: Parcel) : this() {
        targetId = source.readString() ?: ""
        portrait = source.readString()
        stageName = source.readString()
        chatMode = source.readInt()
        requestMessage = source.readString()
    }


    /**
     * Must keep the same field order as the Parcel constructor, so a new field has to be added to
     * both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(targetId)
        writeString(portrait)
        writeString(stageName)
        writeInt(chatMode)
        writeString(requestMessage)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android looks up a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ChatTargetProfileBean> = object : Parcelable.Creator<ChatTargetProfileBean> {
            override fun createFromParcel(source: Parcel): ChatTargetProfileBean = ChatTargetProfileBean(source)
            override fun newArray(size: Int): Array<ChatTargetProfileBean?> = arrayOfNulls(size)
        }
    }
}
